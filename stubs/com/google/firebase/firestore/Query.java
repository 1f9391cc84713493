package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Cloud Firestore's Query (firebase-firestore is not served): the documents of one
 * collection of the in-process store that pass every filter, in orderBy's order (else by id).
 * Like Firestore, a filter or an order on a field leaves out the documents without that field.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    /** One condition on a stored document. */
    interface Filter {
        boolean matches(Map<String, Object> data);
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final String orderField;
    private final Direction direction;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, Collections.emptyList(), null, Direction.ASCENDING);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, String orderField, Direction direction) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orderField = orderField;
        this.direction = direction;
    }

    private Query where(Filter filter) {
        List<Filter> list = new ArrayList<>(filters);
        list.add(filter);
        return new Query(firestore, collectionPath, list, orderField, direction);
    }

    public Query whereEqualTo(String field, Object value) {
        Object expected = Values.normalize(value);
        return where(data -> Values.has(data, field) && Values.same(Values.get(data, field), expected));
    }

    /** Matches the documents that have the field with another value; with null, those where it is set. */
    public Query whereNotEqualTo(String field, Object value) {
        Object unexpected = Values.normalize(value);
        return where(data -> Values.has(data, field) && !Values.same(Values.get(data, field), unexpected));
    }

    public Query whereIn(String field, List<? extends Object> values) {
        List<Object> expected = new ArrayList<>();
        for (Object value : values) expected.add(Values.normalize(value));
        return where(data -> {
            if (!Values.has(data, field)) return false;
            Object actual = Values.get(data, field);
            for (Object value : expected)
                if (Values.same(actual, value)) return true;
            return false;
        });
    }

    /** Only values of the same kind compare: a number field against a number, text against text. */
    public Query whereGreaterThan(String field, Object value) {
        Object bound = Values.normalize(value);
        return where(data -> {
            int c = Values.compare(Values.get(data, field), bound);
            return c != Integer.MIN_VALUE && c > 0;
        });
    }

    public Query orderBy(String field, Direction direction) {
        return new Query(firestore, collectionPath, filters, field, direction);
    }

    public Task<QuerySnapshot> get() {
        LinkedHashMap<String, Map<String, Object>> found = run();
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : found.entrySet()) {
            QueryDocumentSnapshot document = new QueryDocumentSnapshot(new DocumentReference(firestore, e.getKey()), e.getValue());
            documents.add(document);
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    /**
     * The listener first gets every matching document as ADDED, then after each write the
     * documents that came in, changed or left the query; on the main thread.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.register(new FirebaseFirestore.Registration(firestore) {
            private LinkedHashMap<String, Map<String, Object>> last = new LinkedHashMap<>();

            @Override
            void refresh() {
                LinkedHashMap<String, Map<String, Object>> now = run();
                List<QueryDocumentSnapshot> documents = new ArrayList<>();
                List<DocumentChange> changes = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> e : last.entrySet()) {
                    if (!now.containsKey(e.getKey()))
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, snapshot(e.getKey(), e.getValue())));
                }
                for (Map.Entry<String, Map<String, Object>> e : now.entrySet()) {
                    QueryDocumentSnapshot document = snapshot(e.getKey(), e.getValue());
                    documents.add(document);
                    Map<String, Object> before = last.get(e.getKey());
                    if (before == null)
                        changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
                    else if (!before.equals(e.getValue()))
                        changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document));
                }
                last = now;
                if (delivered && changes.isEmpty()) return;
                delivered = true;
                QuerySnapshot snapshot = new QuerySnapshot(documents, changes);
                firestore.post(() -> {
                    if (!removed) listener.onEvent(snapshot, null);
                });
            }
        });
    }

    private QueryDocumentSnapshot snapshot(String path, Map<String, Object> data) {
        return new QueryDocumentSnapshot(new DocumentReference(firestore, path), data);
    }

    /** The matching documents by path, in the query's order. */
    LinkedHashMap<String, Map<String, Object>> run() {
        List<Map.Entry<String, Map<String, Object>>> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : firestore.collectionDocuments(collectionPath).entrySet()) {
            boolean matches = orderField == null || Values.has(e.getValue(), orderField);
            for (Filter filter : filters)
                matches = matches && filter.matches(e.getValue());
            if (matches) found.add(e);
        }
        if (orderField != null) {
            found.sort((a, b) -> {
                int c = Values.compare(Values.get(a.getValue(), orderField), Values.get(b.getValue(), orderField));
                if (c == Integer.MIN_VALUE) c = 0;
                return direction == Direction.DESCENDING ? -c : c;
            });
        }
        LinkedHashMap<String, Map<String, Object>> result = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : found) result.put(e.getKey(), e.getValue());
        return result;
    }
}
