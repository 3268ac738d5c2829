// Stand-in for Google sign-in's SignInButton (play-services-base is not served here).
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A plain button that reads "Sign in". */
public class SignInButton extends Button {

    private static final String LABEL = "Sign in";

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(LABEL);
    }
}
