/*
 * Maintains an IndexCache of chat user profiles keyed by uid from a Firestore query and publishes
 * it after each snapshot. Added and modified documents are stored as clones, removed ones are
 * deleted by their "uid" field, and documents that fail to map are recorded and skipped.
 */
package app.chat.sync;

import app.chat.ChatUser;
import app.firestore.QuerySnapshotListener;
import app.util.AppUtils;
import models.IndexCache;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

public final class UserSnapshotListener extends QuerySnapshotListener {
    public UserSnapshotListener(Query query) {
        super(query);
    }

    @Override
    public final void onQuerySnapshot(boolean cached, QuerySnapshot snapshot) {
        IndexCache indexCache;
        // A cached snapshot starts from an empty cache; otherwise the published cache is changed
        // in place and set again, which needs a value to have been published already.
        if(cached) {
            indexCache = new IndexCache();
        } else {
            indexCache = (IndexCache) this.getValue();
        }
        for(DocumentChange change : snapshot.getDocumentChanges()) {
            // When the listener goes inactive mid-batch, this returns without publishing, but
            // entries already changed in the shared cache stay changed.
            if(!(this.active)) return;
            QueryDocumentSnapshot snap = change.getDocument();
            if(!snap.exists()) continue;
            switch(change.getType()) {
                case ADDED:
                case MODIFIED: {
                    ChatUser user;
                    try {
                        user = snap.toObject(ChatUser.class);
                    } catch (Exception e) {
                        AppUtils.recordCrash(e, true);
                        continue;
                    }
                    if (user != null && !AppUtils.isBlank(user.getUid())) {
                        indexCache.entries.put(user.getUid(), user.clone());
                    }
                    break;
                }
                case REMOVED: {
                    String itemID = AppUtils.objectToString(snap.get("uid"));
                    // A removed document without a usable uid leaves the cache untouched.
                    if (AppUtils.isBlank(itemID)) break;
                    indexCache.entries.remove(itemID);
                    break;
                }
            }
        }
        setValue(indexCache);
    }
}
