/*
 * Routes clicks from the conversation dialog's buttons, using the action numbers set in
 * ConversationDialog.onViewCreated: 0 back, 1 edit, 2 go to bottom, 3 send, and any other value
 * the add-picture button. Every branch reads or changes state on the shared dialog, such as
 * editing, recyclerView, messageInput and threadId.
 */
package chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.ChatMessageBase;
import app.guide.util.GuideDataUtils;

import com.bumptech.glide.TripHelper;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.view.ModeDispatcher;

public final class ConversationClickListener implements View.OnClickListener {

    public final ConversationDialog dialog;
    public final int action;

    public ConversationClickListener(ConversationDialog conversationDialog, int action) {
        this.action = action;
        this.dialog = conversationDialog;
    }

    @Override
    public final void onClick(View v) {
        ConversationDialog dialog = this.dialog;

        switch (action) {
            case 0: // back button
                if (dialog.editing) {
                    // If in edit mode, exit edit mode
                    dialog.setEditing(false);
                } else {
                    // Otherwise close the dialog
                    dialog.dismiss();
                }
                break;

            case 1: // edit button
                dialog.setEditing(!dialog.editing);
                break;

            case 2: // go to bottom
                // Clicks can still arrive after teardown, and onDestroy sets recyclerView to null.
                // The fragment state, the view and its adapter are therefore all checked before
                // scrolling.
                if (!GuideDataUtils.isFragmentGone(dialog)) {
                    RecyclerView recyclerView = dialog.recyclerView;
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        int lastIndex = recyclerView.getAdapter().getItemCount() - 1;
                        recyclerView.smoothScrollToPosition(lastIndex);
                        // The jump button is hidden as soon as the scroll is requested, not when
                        // the scroll ends.
                        dialog.goToBottomParent.setVisibility(View.GONE);
                    }
                }
                break;

            case 3: // send button
                // The text is read here, before the input is cleared at the end of this branch.
                // The write is asynchronous, so the field empties without waiting for the result.
                String messageText = dialog.messageInput.getText().toString();
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                ChatMessageBase payload = dialog.buildMessage();
                payload.text = messageText;
                // Type 0 marks a text message. buildMessage has already filled the sender, time,
                // device and voyage fields.
                payload.type = 0;
                // Writes into the same messages collection that ConversationDialog's query orders
                // by createdAt. Failures go to ModeDispatcher(17), and completion goes to
                // ConversationCallback type 0, which records the new document ID.
                firestore.collection("apps/ceag_app/account_threads/" + dialog.threadId + "/messages")
                        .add(payload)
                        .addOnFailureListener(new ModeDispatcher(17))
                        .addOnCompleteListener(new ConversationCallback(dialog, 0));
                dialog.messageInput.setText("");
                break;

            default: // add button
                TripHelper.addPicture(dialog.permissionLauncher, dialog);
                break;
        }
    }
}
