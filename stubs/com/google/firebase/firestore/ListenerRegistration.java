package com.google.firebase.firestore;

/** Stand-in for Cloud Firestore's ListenerRegistration (firebase-firestore is not served). */
public interface ListenerRegistration {
    /** Stops the snapshot listener; nothing more is delivered to it. */
    void remove();
}
