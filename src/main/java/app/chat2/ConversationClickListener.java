/*
 * One click handler class serves the conversation dialog's buttons and picks its behaviour from
 * the action code it is given: 0 is back, 1 toggles edit mode, 2 jumps to the newest message, 3
 * sends the typed text, and any other value starts the picture flow. It reads and changes the
 * dialog's public fields directly, so those views must be bound in onViewCreated before any click
 * can arrive.
 */
package app.chat2;

import android.view.View;

import app.chat.ChatMessageBase;
import app.guide.util.GuideDataUtils;

import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.view.ModeDispatcher;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import java.util.Date;

public final class ConversationClickListener implements View.OnClickListener {
    public final int action;
    public final ConversationDialogFragment dialog;

    public ConversationClickListener(ConversationDialogFragment conversationDialogFragment, int action) {
        this.action = action;
        this.dialog = conversationDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ConversationDialogFragment conversationDialogFragment = this.dialog;
                // Back leaves edit mode before it closes anything, so from edit mode the first
                // press restores the normal view and a second press dismisses the dialog.
                if (conversationDialogFragment.isEditMode) {
                    conversationDialogFragment.setEditMode(false);
                    return;
                } else {
                    conversationDialogFragment.dismiss();
                    return;
                }
            case 1:
                ConversationDialogFragment conversationDialogFragment2 = this.dialog;
                // The flag is flipped through setEditMode and not set directly, because that
                // method also rebuilds the message list and hides the send bar.
                conversationDialogFragment2.setEditMode(!conversationDialogFragment2.isEditMode);
                return;
            case 2:
                ConversationDialogFragment conversationDialogFragment3 = this.dialog;
                // This guards against a click that arrives after the fragment is detached, when
                // onDestroy may already have nulled the view fields used below.
                if (!GuideDataUtils.isFragmentGone(conversationDialogFragment3)) {
                    StickyListHeadersRecyclerGridView stickyListHeadersRecyclerGridView = conversationDialogFragment3.recyclerView;
                    if (stickyListHeadersRecyclerGridView != null && stickyListHeadersRecyclerGridView.getAdapter() != null) {
                        // This scrolls to the last adapter position, so with 12 items it targets
                        // index 11. The go-to-bottom control is hidden afterwards because the list
                        // now ends at the newest message.
                        conversationDialogFragment3.recyclerView.smoothScrollToPosition(conversationDialogFragment3.recyclerView.getAdapter().getItemCount() - 1);
                        conversationDialogFragment3.goToBottomParent.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                // Send the typed text as a new message of the thread
                ConversationDialogFragment conversationDialogFragment4 = this.dialog;
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                ChatMessageBase chatMessage = new ChatMessageBase();
                chatMessage.text = conversationDialogFragment4.messageInput.getText().toString();
                chatMessage.type = 0;
                // creatorID holds the int userId as text.
                chatMessage.creatorID = android.support.v4.media.StringHelpers.appendNumber(conversationDialogFragment4.userId, "", new StringBuilder());
                chatMessage.delivered = false;
                chatMessage.createdAt = new Date();
                // The message goes to the thread's messages subcollection, which the view model
                // reads ordered by createdAt. When the write completes, ConversationTaskListener
                // with action 0 records the new message as the thread's latest.
                firestore.collection("apps/ceag_app/threads/" + conversationDialogFragment4.threadId + "/messages").add((Object) chatMessage).addOnFailureListener(new ModeDispatcher(17)).addOnCompleteListener(new ConversationTaskListener(conversationDialogFragment4, 0));
                // The input is cleared as soon as the write is queued, without waiting for its
                // result.
                conversationDialogFragment4.messageInput.setText("");
                return;
            default:
                ConversationDialogFragment conversationDialogFragment5 = this.dialog;
                // The picture flow uses the result launcher that the dialog registers in
                // onViewCreated.
                com.bumptech.glide.TripHelper.addPicture(conversationDialogFragment5.pendingRequest, conversationDialogFragment5);
                return;
        }
    }
}
