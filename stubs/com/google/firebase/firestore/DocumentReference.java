package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.Objects;

/** Stand-in for Cloud Firestore's DocumentReference (firebase-firestore is not served): one document path of the in-process store. */
public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Sets the given fields, dotted keys reaching into maps; fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        return firestore.batch().update(this, data).commit();
    }

    public Task<Void> delete() {
        return firestore.batch().delete(this).commit();
    }

    /** The listener gets the document now, then each time a write changes it; on the main thread. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.register(new FirebaseFirestore.Registration(firestore) {
            private Map<String, Object> last;

            @Override
            void refresh() {
                Map<String, Object> now = firestore.read(path);
                if (delivered && Objects.equals(now, last)) return;
                delivered = true;
                last = now;
                DocumentSnapshot snapshot = new DocumentSnapshot(DocumentReference.this, now);
                firestore.post(() -> {
                    if (!removed) listener.onEvent(snapshot, null);
                });
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
