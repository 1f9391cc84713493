package app.firestore;

import androidx.lifecycle.LiveData;

import app.chat.ChatGroupBase;
import app.chat.ChatThread;
import app.model4.GroupItem;
import app.model4.VoyageItem;
import app.util.AppUtils;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;

/**
 * Live data of one chat thread document while it has active observers: kind 1 a trip thread
 * (VoyageItem), kind 0 an account thread (GroupItem), each keyed by the document id; null while the
 * document does not exist or cannot be read.
 */
public final class DocumentSnapshotListener extends LiveData {
    public final DocumentReference reference;
    public final int kind;
    public ListenerRegistration registration;

    public DocumentSnapshotListener(DocumentReference reference, int kind) {
        this.reference = reference;
        this.kind = kind;
    }

    @Override
    protected void onActive() {
        registration = reference.addSnapshotListener((snapshot, error) -> {
            if (error != null) {
                AppUtils.recordCrash(error, true);
                return;
            }
            if (registration != null) {
                setValue(read(snapshot));
            }
        });
    }

    @Override
    protected void onInactive() {
        if (registration != null) {
            registration.remove();
            registration = null;
        }
    }

    private Object read(DocumentSnapshot snapshot) {
        if (snapshot == null || !snapshot.exists()) {
            return null;
        }
        try {
            if (kind == 1) {
                return new VoyageItem(snapshot.getId(), snapshot.toObject(ChatThread.class));
            }
            return new GroupItem(snapshot.getId(), snapshot.toObject(ChatGroupBase.class));
        } catch (Exception e) {
            AppUtils.recordCrash(e, true);
            return null;
        }
    }
}
