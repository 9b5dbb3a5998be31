/*
 * Stand-in for the Facebook SDK's login result (a sign-in service, not served here); the app only
 * needs to know that the login succeeded.
 */
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
