/*
 * Stand-in for a Firebase Authentication user (a sign-in service, not served here).
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
