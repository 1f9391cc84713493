package app.firestore;

import androidx.lifecycle.LiveData;

import app.util.AppUtils;

import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * Live data fed by a Firestore query: it listens while it has active observers, and each snapshot
 * goes to onQuerySnapshot, which publishes the new value. first is true for the first snapshot after
 * the listener was (re)registered, which holds every matching document as added.
 */
public abstract class QuerySnapshotListener extends LiveData {
    public final Query query;
    public ListenerRegistration registration;
    public boolean active;
    private boolean first;

    public QuerySnapshotListener(Query query) {
        this.query = query;
    }

    public abstract void onQuerySnapshot(boolean first, QuerySnapshot snapshot);

    @Override
    protected void onActive() {
        active = true;
        first = true;
        registration = query.addSnapshotListener((snapshot, error) -> {
            if (error != null) {
                AppUtils.recordCrash(error, true);
                return;
            }
            if (snapshot != null && active) {
                boolean isFirst = first;
                first = false;
                onQuerySnapshot(isFirst, snapshot);
            }
        });
    }

    @Override
    protected void onInactive() {
        active = false;
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }
}
