// Stand-in for Google sign-in's GoogleSignInClient (play-services-auth is not served here).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Opens the stand-in sign-in screen and signs out by forgetting the stored account. */
public final class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, StandInSignInActivity.class);
    }

    /** Forgets the signed-in account and its granted data types on the main thread, after the caller returns. */
    public Task<Void> signOut() {
        final TaskCompletionSource<Void> done = new TaskCompletionSource<Void>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StandInSignInStore.clear(context);
                done.setResult(null);
            }
        });
        return done.getTask();
    }
}
