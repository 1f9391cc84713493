package com.google.firebase.firestore.core;

import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

/**
 * Stand-in for Cloud Firestore's internal AsyncEventListener (firebase-firestore is not served):
 * hands events on to the listener it wraps.
 */
public class AsyncEventListener<T> {
    private final EventListener<T> listener;

    public AsyncEventListener(EventListener<T> listener) {
        this.listener = listener;
    }

    /** Delivers one event to the wrapped listener. */
    @SuppressWarnings("unchecked")
    public static void a(AsyncEventListener listener, Object value, FirebaseFirestoreException error) {
        listener.listener.onEvent(value, error);
    }
}
