// Stand-in for Google sign-in's consent screen (play-services-auth is not served here).
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Answers at once, without showing anything: RESULT_OK with the device's first Google account,
 * or RESULT_CANCELED when the device has none. When it was opened by
 * GoogleSignIn.requestPermissions, the requested data types are recorded as granted for that
 * account before it answers.
 */
public class StandInSignInActivity extends Activity {

    static final String EXTRA_ACCOUNT_EMAIL = "com.google.android.gms.auth.api.signin.standin.ACCOUNT_EMAIL";
    static final String EXTRA_REQUESTED_TYPES = "com.google.android.gms.auth.api.signin.standin.REQUESTED_TYPES";

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = firstGoogleAccount();
        if (email == null) {
            setResult(RESULT_CANCELED);
        } else {
            String[] requestedTypes = getIntent().getStringArrayExtra(EXTRA_REQUESTED_TYPES);
            if (requestedTypes != null) {
                StandInSignInStore.grantTypes(StandInAppContext.remember(this), email, requestedTypes);
            }
            Intent answer = new Intent();
            answer.putExtra(EXTRA_ACCOUNT_EMAIL, email);
            setResult(RESULT_OK, answer);
        }
        finish();
    }

    private String firstGoogleAccount() {
        Account[] accounts;
        try {
            accounts = AccountManager.get(this).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
        } catch (SecurityException e) {
            return null;
        }
        return accounts.length == 0 ? null : accounts[0].name;
    }
}
