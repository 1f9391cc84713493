package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's SnapshotMetadata (firebase-firestore is not served). The
 * in-process store is the only copy, so no snapshot comes from a cache.
 */
public class SnapshotMetadata {
    public boolean isFromCache() {
        return false;
    }
}
