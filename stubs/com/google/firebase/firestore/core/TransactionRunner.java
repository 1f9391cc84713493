package com.google.firebase.firestore.core;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Cloud Firestore's internal TransactionRunner (firebase-firestore is not served).
 * The in-process store runs no transactions: these steps of a run, which the app's merged
 * callbacks name, have nothing to do.
 */
public class TransactionRunner {
    /** The transaction's commit finished. */
    public static void a(TransactionRunner runner, Transaction transaction, Task task) {
    }

    /** Starts a run. */
    public static void b(TransactionRunner runner) {
    }

    /** The user's update function finished. */
    public static void c(TransactionRunner runner, Task userTask, Task task) {
    }
}
