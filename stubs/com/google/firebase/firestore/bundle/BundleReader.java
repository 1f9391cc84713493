package com.google.firebase.firestore.bundle;

/**
 * Stand-in for Cloud Firestore's BundleReader (firebase-firestore is not served). The in-process
 * store reads no bundles, so it is only the type the app names.
 */
public class BundleReader {
}
