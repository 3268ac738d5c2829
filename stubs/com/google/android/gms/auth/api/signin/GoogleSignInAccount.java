// Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth is not served here).
package com.google.android.gms.auth.api.signin;

/** A signed-in Google account, known by its email (the device account's name). */
public final class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
