/*
 * Stand-in for Firestore's snapshot listener type (not served here).
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
