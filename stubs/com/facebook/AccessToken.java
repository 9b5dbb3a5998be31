/*
 * Stand-in for the Facebook SDK's access token (a sign-in service, not served here): its presence
 * is what says that somebody is signed in.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
