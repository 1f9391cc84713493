package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore's EventListener (firebase-firestore is not served). */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
