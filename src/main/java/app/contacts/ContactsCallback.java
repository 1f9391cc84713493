package app.contacts;

import app.chat.ChatThread;
import app.firestore.QuerySnapshotListener;
import app.model4.VoyageItem;
import app.util.AppUtils;
import models.IndexCache;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * The chat threads of a voyage that the signed-in user takes part in, by thread id.
 */
public final class ContactsCallback extends QuerySnapshotListener {

    public ContactsCallback(Query query) {
        super(query);
    }

    @Override
    public void onQuerySnapshot(boolean first, QuerySnapshot snapshot) {
        IndexCache threads = new IndexCache();
        IndexCache current = (IndexCache) getValue();
        if (!first && current != null) {
            threads.entries.putAll(current.entries);
        }
        for (DocumentChange change : snapshot.getDocumentChanges()) {
            if (!active) return;
            QueryDocumentSnapshot snap = change.getDocument();
            if (change.getType() == DocumentChange.Type.REMOVED) {
                threads.entries.remove(snap.getId());
                continue;
            }
            try {
                threads.entries.put(snap.getId(), new VoyageItem(snap.getId(), snap.toObject(ChatThread.class)));
            } catch (Exception e) {
                AppUtils.recordCrash(e, true);
            }
        }
        setValue(threads);
    }
}
