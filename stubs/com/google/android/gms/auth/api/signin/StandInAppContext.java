// Stand-in helper for Google sign-in (play-services-auth is not served here): remembers the app context.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Holds the application context for the sign-in stand-ins whose methods get none
 * (getSignedInAccountFromIntent, hasPermissions). Every stand-in method that is handed a context
 * refreshes it.
 */
public final class StandInAppContext {

    private static volatile Context appContext;

    private StandInAppContext() {
    }

    /** Keeps the application context of the given context and returns it. */
    public static Context remember(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        appContext = app;
        return app;
    }

    static Context get() {
        return appContext;
    }
}
