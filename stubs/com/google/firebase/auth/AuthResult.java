package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's AuthResult (firebase-auth is not served): the user a sign-in gave. */
public interface AuthResult {
    FirebaseUser getUser();
}
