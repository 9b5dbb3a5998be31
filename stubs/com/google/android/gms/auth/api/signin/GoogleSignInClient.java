/*
 * Stand-in for Google Sign-In's client (a sign-in service, not served here). Its intent asks for
 * Google's own sign-in screen, which does not exist here: whoever plays that screen answers it as
 * GoogleSignIn.getSignedInAccountFromIntent describes.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
