package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's WriteBatch (firebase-firestore is not served): writes that the
 * in-process store applies all together on commit, or none of them when one fails.
 */
public class WriteBatch {
    private enum Kind { SET, UPDATE, DELETE }

    private static final class Write {
        final Kind kind;
        final String path;
        final Object data;

        Write(Kind kind, String path, Object data) {
            this.kind = kind;
            this.path = path;
            this.data = data;
        }
    }

    private final FirebaseFirestore firestore;
    private final List<Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch update(DocumentReference documentRef, String field, Object value) {
        return update(documentRef, Collections.singletonMap(field, value));
    }

    WriteBatch update(DocumentReference documentRef, Map<String, Object> data) {
        writes.add(new Write(Kind.UPDATE, documentRef.path, new LinkedHashMap<>(data)));
        return this;
    }

    WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(new Write(Kind.SET, documentRef.path, data));
        return this;
    }

    WriteBatch delete(DocumentReference documentRef) {
        writes.add(new Write(Kind.DELETE, documentRef.path, null));
        return this;
    }

    /** Applies the writes; an update of a document that does not exist fails the whole batch. */
    @SuppressWarnings("unchecked")
    public Task<Void> commit() {
        synchronized (firestore) {
            Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
            for (Write write : writes) {
                Map<String, Object> current = staged.containsKey(write.path) ? staged.get(write.path)
                        : firestore.read(write.path);
                switch (write.kind) {
                    case SET:
                        current = (Map<String, Object>) Values.resolve(null, Values.normalize(write.data));
                        break;
                    case UPDATE:
                        if (current == null)
                            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + write.path));
                        for (Map.Entry<String, Object> e : ((Map<String, Object>) write.data).entrySet())
                            Values.set(current, e.getKey(), Values.normalize(e.getValue()));
                        break;
                    default:
                        current = null;
                }
                staged.put(write.path, current);
            }
            for (Map.Entry<String, Map<String, Object>> e : staged.entrySet()) {
                if (e.getValue() == null) firestore.documents.remove(e.getKey());
                else firestore.documents.put(e.getKey(), e.getValue());
            }
            firestore.notifyRegistrations();
        }
        return Tasks.forResult(null);
    }
}
