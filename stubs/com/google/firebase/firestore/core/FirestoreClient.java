package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.bundle.BundleReader;

import java.util.List;

/**
 * Stand-in for Cloud Firestore's internal FirestoreClient (firebase-firestore is not served). The
 * in-process store (com.google.firebase.firestore.FirebaseFirestore) does the work; the client's
 * steps that the app's merged callbacks name answer that they are not available here.
 */
public class FirestoreClient {
    /** Loading a bundle: the stand-in loads none. */
    public static void c(FirestoreClient client, BundleReader reader, LoadBundleTask task) {
    }

    /** Writing mutations. */
    public static void e(FirestoreClient client, List mutations, TaskCompletionSource source) {
        source.setException(new FirebaseFirestoreException("UNAVAILABLE: the client writes through FirebaseFirestore"));
    }

    /** Looking up a named query of a bundle: there is none. */
    public static void i(FirestoreClient client, String name, TaskCompletionSource source) {
        source.setResult(null);
    }

    /** Running an aggregate query. */
    public static void k(FirestoreClient client, Query query, List aggregateFields, TaskCompletionSource source) {
        source.setException(new FirebaseFirestoreException("UNAVAILABLE: the client queries through FirebaseFirestore"));
    }
}
