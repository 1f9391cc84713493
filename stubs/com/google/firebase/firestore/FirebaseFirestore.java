package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Cloud Firestore's entry point (firebase-firestore is not served): an in-process
 * document store. It starts from the chat back end's documents that the stand-in server keeps, keeps
 * every document written through it under its full path, answers queries from what it holds and
 * tells snapshot listeners, on the main thread, what changed.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Every document by its full path, e.g. "apps/x/threads/t1"; values as Values.normalize leaves them. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.seed();
        }
        return instance;
    }

    /**
     * The chat back end's documents, as the stand-in server (the setting app.server) keeps them in its data
     * folder's firestore.json: each document's fields under its full path, dates as ISO-8601 instants. Read
     * once, off the main thread; none without a server or a file.
     */
    private void seed() {
        String server = System.getProperty("app.server", "");
        if (server.isEmpty())
            return;
        Thread reader = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server + "/firestore.json").openConnection();
                if (connection.getResponseCode() != 200)
                    return;
                try (InputStream in = connection.getInputStream()) {
                    JSONObject seeded = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    for (Iterator<String> paths = seeded.keys(); paths.hasNext(); ) {
                        String path = paths.next();
                        documents.put(trim(path), (Map<String, Object>) Values.normalize(fromJson(seeded.get(path))));
                    }
                }
            } catch (Exception e) {
                // no seeded documents
            }
        });
        reader.start();
        try {
            reader.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++)
                list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        if (value instanceof String) {
            try {
                return Date.from(Instant.parse((String) value));
            } catch (DateTimeParseException e) {
                return value;
            }
        }
        return value == JSONObject.NULL ? null : value;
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
