// Stand-in for Google sign-in's GoogleSignIn (play-services-auth is not served here).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Sign-in through StandInSignInActivity, which answers with the device's first Google account.
 * The last signed-in account and its granted data types live in private SharedPreferences.
 */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(StandInAppContext.remember(context));
    }

    /** The account kept by the last successful sign-in, or null when nobody is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = StandInSignInStore.loadAccountEmail(StandInAppContext.remember(context));
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** True when the account granted every data type of the options. */
    public static boolean hasPermissions(GoogleSignInAccount account, FitnessOptions options) {
        Context context = StandInAppContext.get();
        if (account == null || context == null) {
            return false;
        }
        return StandInSignInStore.hasGranted(context, account.getEmail(), options.getDataTypeNames());
    }

    /**
     * Asks StandInSignInActivity to grant the options' data types; its answer reaches the
     * activity's onActivityResult with the given request code.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account,
                                          FitnessOptions options) {
        StandInAppContext.remember(activity);
        List<String> names = options.getDataTypeNames();
        Intent intent = new Intent(activity, StandInSignInActivity.class);
        intent.putExtra(StandInSignInActivity.EXTRA_REQUESTED_TYPES, names.toArray(new String[0]));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Succeeds when the sign-in answer carries an account, which then becomes the last signed-in
     * account; fails with CANCELED when there is no answer and SIGN_IN_REQUIRED when it carries no
     * account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        String email = data.getStringExtra(StandInSignInActivity.EXTRA_ACCOUNT_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        Context context = StandInAppContext.get();
        if (context != null) {
            StandInSignInStore.saveAccountEmail(context, email);
        }
        return Tasks.forResult(new GoogleSignInAccount(email));
    }
}
