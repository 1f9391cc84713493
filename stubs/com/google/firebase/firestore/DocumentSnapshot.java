package com.google.firebase.firestore;

import java.util.Map;

/**
 * Stand-in for Cloud Firestore's DocumentSnapshot (firebase-firestore is not served): a document
 * as the in-process store held it; data is null when the document does not exist.
 */
public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public boolean exists() {
        return data != null;
    }

    /** The field at a dotted path, e.g. "users.5.active"; null when missing. */
    public Object get(String field) {
        return data == null ? null : Values.copy(Values.get(data, field));
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Values.toObject(Values.copyMap(data), valueType);
    }
}
