package app.contacts;

import app.chat.ChatUser;
import app.firestore.QuerySnapshotListener;
import app.util.AppUtils;
import models.IndexCache;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * The chat users of a voyage, by uid, kept in step with the users collection; userId is the signed-in
 * user and voyageId the voyage the query selects them by.
 */
public final class ContactsObserver extends QuerySnapshotListener {
    public final String userId;
    public final String voyageId;

    public ContactsObserver(String userId, String voyageId, Query query) {
        super(query);
        this.userId = userId;
        this.voyageId = voyageId;
    }

    @Override
    public void onQuerySnapshot(boolean first, QuerySnapshot snapshot) {
        IndexCache users = new IndexCache();
        IndexCache current = (IndexCache) getValue();
        if (!first && current != null) {
            users.entries.putAll(current.entries);
        }
        for (DocumentChange change : snapshot.getDocumentChanges()) {
            if (!active) return;
            QueryDocumentSnapshot snap = change.getDocument();
            if (change.getType() == DocumentChange.Type.REMOVED) {
                users.entries.remove(AppUtils.objectToString(snap.get("uid")));
                continue;
            }
            try {
                ChatUser user = snap.toObject(ChatUser.class);
                if (user != null && !AppUtils.isBlank(user.getUid())) {
                    users.entries.put(user.getUid(), user);
                }
            } catch (Exception e) {
                AppUtils.recordCrash(e, true);
            }
        }
        setValue(users);
    }
}
