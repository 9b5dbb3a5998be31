/*
 * Stand-in for a Firestore listener registration (not served here): removing it stops the
 * listener's events, pending ones included.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
