/*
 * Lets the user sign in with Google or Facebook and closes itself as soon as either provider
 * reports success. Facebook results go through a CallbackManager registered in onCreate. Google
 * sign-in runs as a separate activity started for a result under RC_SIGN_IN_GOOGLE.
 * onActivityResult tells the two apart by request code and hands every other code to the Facebook
 * callback manager. A cancel or an error leaves the buttons on screen for another try.
 */
package com.jalromex.cityManagerApp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jalromex.cityManagerApp.R;

import java.util.Arrays;

/**
 * Started by FragmentActivity when nobody is signed in. A successful Google or Facebook sign-in
 * finishes this screen, and FragmentActivity.onResume then loads the campaign. A cancelled or
 * failed sign-in leaves the screen open.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Request code for Google's sign-in activity. Any result arriving with a different code is
     * treated as Facebook's.
     */
    private static final int RC_SIGN_IN_GOOGLE = 9001;
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must exist before a Facebook login starts, because onActivityResult forwards non-Google
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only success closes the screen. onCancel and onError are empty, so the user
                // stays here and can pick a provider again.
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        findViewById(R.id.btnFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks only for the public profile. The answer comes back through onActivityResult
                // and then reaches the callback registered above.
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile"));
            }
        });

        findViewById(R.id.btnGoogle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the default sign-in options. The chosen account comes back in
                // onActivityResult under RC_SIGN_IN_GOOGLE.
                Intent signInIntent = GoogleSignIn.getClient(LoginActivity.this, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN_GOOGLE) {
            // Only the returned task's success is checked. On failure or cancellation the screen
            // stays open and nothing is shown to the user.
            if (GoogleSignIn.getSignedInAccountFromIntent(data).isSuccessful()) {
                finish();
            }
        } else {
            // Every request code other than Google's is assumed to be a Facebook login result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
