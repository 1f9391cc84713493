/*
 * Keeps a live list of chat messages in step with a Firestore query: each snapshot's document
 * changes are applied to a copy of the last published ListState, and the result is published as a
 * new ListState. Added or modified documents take the slot of an equal message or are appended,
 * and removed documents are dropped. For a removed type 1 message, its image file is deleted from
 * the chat picture folder first, but only if the file resolves inside that folder.
 */
package app.chat.sync;

import android.content.Context;

import app.chat.ChatMessageBase;
import app.firestore.QuerySnapshotListener;
import app.guide.util.AppPaths;
import app.model4.ChatMessage;
import app.util.AppUtils;
import models.ListState;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class ChatMessageListener extends QuerySnapshotListener {
    public final Context appContext;

    public ChatMessageListener(Query query, Context context) {
        super(query);
        this.appContext = context;
    }

    @Override
    public final void onQuerySnapshot(boolean cached, QuerySnapshot snapshot) {
        ListState state = (ListState) this.getValue();
        ArrayList<ChatMessage> messages = ChatMessage.copyAll(state);
        for(DocumentChange change : snapshot.getDocumentChanges()) {
            // Once the listener goes inactive mid-batch the method returns without publishing, so
            // the last published value stays as it was.
            if (!(this.active)) return;
            QueryDocumentSnapshot snap = change.getDocument();
            if (!snap.exists()) continue;
            ChatMessageBase doc;
            try {
                // A document that fails to map is recorded and skipped, so one bad document does
                // not drop the rest of the batch.
                doc = snap.toObject(ChatMessageBase.class);
            } catch (Exception e) {
                AppUtils.recordCrash(e, true);
                continue;
            }
            ChatMessage msg = new ChatMessage(snap.getId(), doc);
            msg.changeType = change.getType();
            int index;
            switch (change.getType()) {
                case MODIFIED:
                case ADDED:
                    // indexOf and remove both go by ChatMessage equality, so an update keeps the
                    // message's old slot: with [A,B,C] and B modified, index is 1, B is removed
                    // and the new B goes back in at 1; a message not yet in the list is appended.
                    index = messages.indexOf(msg);
                    messages.remove(msg);
                    if (index == -1) {
                        messages.add(msg);
                    } else {
                        messages.add(index, msg);
                    }
                    break;
                case REMOVED:
                    // type 1 messages carry a locally stored image
                    if (msg.getType() == 1) {
                        AppUtils.parseIntOrMinusOne(msg.creatorID);
                        if (msg.position > 0) {
                            String fileName = msg.imageFileName;
                            File folder = new File(AppPaths.getInstance(appContext).getChatPicById(msg.position));
                            // A file name that resolves outside the folder, for example through
                            // "..", fails isInsideFolder and is left in place.
                            File existingFile = new File(folder + "/" + fileName);
                            if (isInsideFolder(folder, existingFile) && existingFile.exists()) {
                                existingFile.delete();
                            }
                        }
                    }
                    messages.remove(msg);
            }
        }
        // The published cached flag comes from the snapshot metadata, not from the cached
        // argument.
        setValue(new ListState(messages, snapshot.getMetadata().isFromCache()));
    }

    /**
     * True only when the file's canonical path lies under the folder's canonical path; the
     * separator appended to the base stops a sibling folder such as "chat12" from matching
     * "chat1". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
