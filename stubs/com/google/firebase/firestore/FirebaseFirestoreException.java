/*
 * Stand-in for Firestore's error type (not served here); the in-memory store raises none.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
