// Stand-in helper for Google sign-in (play-services-auth is not served here): the signed-in account and its grants.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the last signed-in account and the data types each account granted in private
 * SharedPreferences, so they outlive a restart.
 */
final class StandInSignInStore {

    static final String PREFS_NAME = "standin_google_sign_in";
    static final String KEY_ACCOUNT_EMAIL = "account_email";
    static final String KEY_GRANTED_TYPES_PREFIX = "granted_types:";

    private StandInSignInStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static synchronized String loadAccountEmail(Context context) {
        return prefs(context).getString(KEY_ACCOUNT_EMAIL, null);
    }

    static synchronized void saveAccountEmail(Context context, String email) {
        prefs(context).edit().putString(KEY_ACCOUNT_EMAIL, email).commit();
    }

    static synchronized Set<String> grantedTypes(Context context, String email) {
        Set<String> granted = prefs(context).getStringSet(KEY_GRANTED_TYPES_PREFIX + email, null);
        return granted == null ? new HashSet<String>() : new HashSet<String>(granted);
    }

    static synchronized void grantTypes(Context context, String email, String[] typeNames) {
        Set<String> granted = grantedTypes(context, email);
        granted.addAll(Arrays.asList(typeNames));
        prefs(context).edit().putStringSet(KEY_GRANTED_TYPES_PREFIX + email, granted).commit();
    }

    static synchronized boolean hasGranted(Context context, String email, Collection<String> typeNames) {
        return grantedTypes(context, email).containsAll(typeNames);
    }

    /** Forgets the account and every grant. */
    static synchronized void clear(Context context) {
        prefs(context).edit().clear().commit();
    }
}
