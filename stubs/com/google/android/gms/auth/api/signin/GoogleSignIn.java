/*
 * Stand-in for Google Sign-In (a sign-in service, not served here). No account is built in: the
 * answer to the sign-in intent carries the account as the extras "id", "first" and "last", and
 * from then on that account is the signed-in one.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Fails when the answer carries no account (a cancelled sign-in has no data at all). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("first"), data.getStringExtra("last"));
        return Tasks.forResult(lastSignedInAccount);
    }
}
