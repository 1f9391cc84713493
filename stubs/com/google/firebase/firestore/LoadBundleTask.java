package com.google.firebase.firestore;

/**
 * Stand-in for Cloud Firestore's LoadBundleTask (firebase-firestore is not served). The
 * in-process store loads no bundles, so it is only the type the app names.
 */
public class LoadBundleTask {
}
