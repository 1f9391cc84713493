/*
 * Handles taps on an image message bubble and on its heart icon. The PictureDeleter's own kind
 * tells which screen owns the list: a ConversationDialog when it is 0, otherwise a
 * ConversationDialogFragment. For an image tap, the owner's current adapter list and the tapped
 * message key are packed into a Bundle, and a full-screen dialog is shown on the owner's child
 * fragment manager. For a heart tap, the owner's thread and user ids go to
 * ChatThread.updateLikesCount.
 */
package app.chat.holder;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import app.chat.ChatThread;
import chat.ConversationDialog;
import chat.PictureDeleter;
import app.chat2.ConversationDialogFragment;
import app.chat.select.ChatSelectionDialog;
import app.dialogs.DialogFragmentBase;
import app.model4.ChatMessage;
import app.share.ShareImageFragmentFactory;

import com.ceag.app.R;

import java.util.ArrayList;

/* kind 0 opens the picture gallery, kind 1 toggles the like of the message */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Only 0 is matched explicitly; every other value takes the default branch.
     */
    public final int kind;
    public final ImageBubbleHolder holder;
    /**
     * Supplies the owner fragment, and through its kind says which cast of that owner is valid.
     */
    public final PictureDeleter data;

    public ActionClickListener(ImageBubbleHolder holder, PictureDeleter data, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The holder's item is read at click time, so a recycled holder acts on the
                // message it currently shows, not the one bound when the listener was created.
                final ChatMessage message = (ChatMessage) holder.item;
                final PictureDeleter ad = this.data;
                switch (ad.kind) {
                    case 0: {
                        ConversationDialog conversationDialog = (ConversationDialog) ad.owner;
                        final int id = conversationDialog.userId;
                        final int id2 = conversationDialog.groupId;
                        final String key = message.key;
                        // Copies the differ's current list so the Bundle holds a snapshot that
                        // later adapter updates do not alter.
                        final ArrayList list = new ArrayList<>(conversationDialog.messageAdapter.differ.getCurrentList());
                        final FragmentManager childFragmentManager = conversationDialog.getChildFragmentManager();
                        // Removing any earlier dialog with the same tag first keeps repeated taps
                        // from stacking two selection dialogs.
                        DialogFragmentBase.dismissByTag(childFragmentManager, ChatSelectionDialog.class .toString());
                        ChatSelectionDialog dialog = new ChatSelectionDialog();
                        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R .style.Theme_Mtrip_Dialog_FullScreen_translucent_status_and_navigation_bar);
                        Bundle bundle = new Bundle();
                        bundle.putString("current_selection", key);
                        bundle.putInt("userId", id);
                        bundle.putInt("groupId", id2);
                        // The whole list goes under "KY_DATA" and the tapped key under
                        // "current_selection", so the dialog receives both the set and its
                        // starting item.
                        bundle.putParcelableArrayList("KY_DATA", list);
                        dialog.setArguments(bundle);
                        dialog.show(childFragmentManager, ChatSelectionDialog.class .toString());
                        return;
                    }
                    default: {
                        ConversationDialogFragment dialogFragment = (ConversationDialogFragment) ad.owner;
                        // travelId is held as a string on this owner and is converted to an int
                        // before it goes into the Bundle.
                        final int id3 = AppUtils.parseIntOrMinusOne(dialogFragment.travelId);
                        final String key2 = message.key;
                        final ArrayList list2 = new ArrayList<>(dialogFragment.adapter.differ.getCurrentList());
                        final FragmentManager childFragmentManager2 = dialogFragment.getChildFragmentManager();
                        // Same dismiss-by-tag step as the other branch, keyed on the
                        // ShareImageFragmentFactory class name.
                        DialogFragmentBase.dismissByTag(childFragmentManager2, ShareImageFragmentFactory.class .toString());
                        final ShareImageFragmentFactory factory = new ShareImageFragmentFactory();
                        factory.setStyle(DialogFragment.STYLE_NO_TITLE, R .style.Theme_Mtrip_Dialog_FullScreen_translucent_status_and_navigation_bar);
                        final Bundle arguments2 = new Bundle();
                        arguments2.putString("current_selection", key2);
                        arguments2.putInt("travelId", id3);
                        arguments2.putParcelableArrayList("KY_DATA", list2);
                        factory.setArguments(arguments2);
                        factory.show(childFragmentManager2, ShareImageFragmentFactory.class .toString());
                        return;
                    }
                }
            default:
                final ChatMessage message2 = (ChatMessage) this.holder.item;
                final PictureDeleter ad2 = this.data;
                switch (ad2.kind) {
                    case 0: {
                        // For a ConversationDialog owner a heart tap does nothing.
                        return;
                    }
                    default: {
                        final ConversationDialogFragment dialogFragment2 = (ConversationDialogFragment) ad2.owner;
                        // Passes the message's current starred state, the owner's thread id, the
                        // message key and the owner's user id.
                        ChatThread.updateLikesCount(message2.starred, dialogFragment2.threadId, message2.key, dialogFragment2.userId);
                    }
                }
        }
    }
}
