package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore's entry point (firebase-firestore is not served): an in-process
 * document store. It keeps every document written through it under its full path, answers queries
 * from what it holds and tells snapshot listeners, on the main thread, what changed.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Every document by its full path, e.g. "apps/x/threads/t1"; values as Values.normalize leaves them. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null)
            instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, trim(path));
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, trim(path));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    private static String trim(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** The documents directly under a collection path, by id order. */
    synchronized LinkedHashMap<String, Map<String, Object>> collectionDocuments(String collectionPath) {
        LinkedHashMap<String, Map<String, Object>> found = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.subMap(prefix, collectionPath + "0").entrySet()) {
            if (e.getKey().indexOf('/', prefix.length()) < 0)
                found.put(e.getKey(), Values.copyMap(e.getValue()));
        }
        return found;
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : Values.copyMap(data);
    }

    /** Brings every registration up to date after a write; each posts what changed for it. */
    synchronized void notifyRegistrations() {
        for (Registration registration : new ArrayList<>(registrations))
            registration.refresh();
    }

    synchronized ListenerRegistration register(Registration registration) {
        registrations.add(registration);
        registration.refresh();
        return registration;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** A snapshot listener: refresh() works out its documents again and posts the changes. */
    abstract static class Registration implements ListenerRegistration {
        final FirebaseFirestore firestore;
        boolean removed;
        boolean delivered;

        Registration(FirebaseFirestore firestore) {
            this.firestore = firestore;
        }

        abstract void refresh();

        @Override
        public void remove() {
            synchronized (firestore) {
                removed = true;
                firestore.registrations.remove(this);
            }
        }
    }
}
