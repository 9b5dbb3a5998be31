/*
 * Stand-in for Firebase Authentication (a sign-in service, not served here). Nothing signs in to
 * it, so there is never a current user.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }
}
