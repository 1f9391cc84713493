package com.google.firebase.firestore.util;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

/**
 * Stand-in for Cloud Firestore's internal AsyncQueue (firebase-firestore is not served): the two
 * steps the app's merged callbacks name.
 */
public class AsyncQueue {
    /** Runs the task, keeps what it throws in error[0] and releases the waiting caller. */
    public static void b(Runnable task, Throwable[] error, Semaphore done) {
        try {
            task.run();
        } catch (Throwable t) {
            error[0] = t;
        }
        done.release();
    }

    /** Runs the callable and completes the source with its result or its exception. */
    @SuppressWarnings("unchecked")
    public static void c(Callable task, Executor executor, TaskCompletionSource source) {
        try {
            source.setResult(task.call());
        } catch (Exception e) {
            source.setException(e);
        }
    }
}
