// Stand-in for Google Play services' PendingResult (play-services-base is not served here).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * A result that is computed once, on the first thread that asks for it: await() computes it on the
 * calling thread, setResultCallback() computes it on a thread of its own and hands it to the
 * callback on the main thread, as a result that comes from another process arrives later.
 */
public abstract class PendingResult<R extends Result> {

    private R result;
    private boolean computed;

    protected PendingResult() {
    }

    /** Produces the result; called at most once. */
    protected abstract R compute();

    public final synchronized R await() {
        if (!computed) {
            result = compute();
            computed = true;
        }
        return result;
    }

    public final void setResultCallback(final ResultCallback<? super R> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final R result = await();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }
}
