package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served): a user signed in with a custom token. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** A custom-token user is never anonymous. */
    public boolean isAnonymous() {
        return false;
    }
}
