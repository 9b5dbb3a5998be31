/*
 * Stand-in for the Facebook SDK's login (a sign-in service, not served here). No account is built
 * in: the login intent asks for Facebook's own screen, which does not exist here, and whoever plays
 * it answers with RESULT_OK and the account as the extras "id", "first" and "last". That account
 * is then the current token and profile. A cancelled answer cancels; one without an account fails.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("id") == null) {
                    callback.onError(new FacebookException("login failed"));
                } else {
                    String id = data.getStringExtra("id");
                    AccessToken.setCurrentAccessToken(new AccessToken());
                    Profile.setCurrentProfile(new Profile(id, data.getStringExtra("first"), data.getStringExtra("last")));
                    callback.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
