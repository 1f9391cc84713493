/*
 * Image bubble row that adds a sync status icon and a delete button. After the shared bindImage,
 * the icon shows for muted messages that are not deleted, tinted by upload state. The delete
 * button shows only for muted messages that are deleted. The button's task is a CallbackHolder
 * made once per holder from this holder and the deleter.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import chat.PictureDeleter;
import androidx.core.content.ContextCompat;
import app.messages.CallbackHolder;
import app.model4.ChatMessage;

public final class SyncingImageHolder extends ImageBubbleHolder {

    public final WaitingButton deleteButton;
    public final TextView syncIconView;
    public final int mainColor;
    public final int lightGreyColor;

    public SyncingImageHolder(View view, PictureDeleter openListener) {
        super(view, openListener);
        syncIconView = view.findViewById(R.id.iconSyncTV);
        deleteButton = view.findViewById(R.id.deleteWaitingBtn);

        // Created once in the constructor and kept across binds.
        CallbackHolder callbackHolder = new CallbackHolder(this, openListener, false, 23);
        deleteButton.setWaitingTask(callbackHolder);

        mainColor = ContextCompat.getColor(view.getContext() , R.color.mainColor);
        lightGreyColor = ContextCompat.getColor(view.getContext() , R.color.ultraLightGreyColor);
    }

    @Override
    public final void bindImage(ChatMessage item, String image) {
        super.bindImage(item, image);

        if (item.muted && !item.deleted) {
            syncIconView.setVisibility(View.VISIBLE);
            // uploaded equal to 1 gives the main colour; any other value, including 0, gives light
            // grey.
            syncIconView.setTextColor(item.uploaded == 1L ? mainColor : lightGreyColor);
        } else {
            syncIconView.setVisibility(View.GONE);
        }

        View deleteBtn = this.deleteButton;

        // findViewById returns null when the layout lacks the button, so this check lets such
        // layouts use this holder.
        if (deleteBtn != null) {
            deleteBtn.setVisibility(item.muted && item.deleted ? View.VISIBLE : View.GONE);
        }

    }

}
