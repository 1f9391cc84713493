/*
 * Binds a text chat message: its text, text colour, and a background whose four corner flags
 * depend on unreadCount and layout direction. A delete button shows only for muted, deleted
 * messages. The optional button is wired once in the constructor; bind runs per item after
 * BaseMessageHolder.bind has stored it.
 */
package app.chat.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import chat.PictureDeleter;
import app.util2.AppHelper;
import androidx.core.content.ContextCompat;
import app.messages.CallbackHolder;
import app.model4.ChatMessage;
import app.list.Identifiable;
import app.shape.AppInfo;

public class TextBubbleHolder extends BaseMessageHolder {
    public final TextView textView;

    public final int accentColor;
    public final int darkTextColor;
    /**
     * Null when the layout has no deleteWaitingBtn, so every use of it checks for null.
     */
    public final WaitingButton waitingButton;

    public TextBubbleHolder(View view, PictureDeleter deleter) {
        super(view);
        textView = view.findViewById(R.id.msg_txt_tv);
        waitingButton = view.findViewById(R.id.deleteWaitingBtn);

        if (waitingButton != null) {
            CallbackHolder callbackHolder = new CallbackHolder(this, deleter, false, 23);
            waitingButton.setWaitingTask(callbackHolder);
        }

        this.accentColor = ContextCompat.getColor(view.getContext(), R.color.topBarTextIconColor);
        this.darkTextColor = ContextCompat.getColor(view.getContext(), R.color.darkGreyColor );
    }

    @Override
    public void setItem (final Identifiable item) {
        final ChatMessage message = (ChatMessage) item;
        bind(message);
    }

    @Override
    public void bind(ChatMessage item) {
        super.bind(item);

        // muted picks the accent text colour, and through leftOrTop it picks the background
        // variant; unlike the image bubble, it does not mirror the corners.
        boolean own = item.muted;
        final TextView textView = this.textView;
        textView.setText( item.text );
        textView.setTextColor( own ? accentColor : darkTextColor);

        // Passed as the fifth argument of every createRoundedBackground call.
        boolean leftOrTop = !own;

        int unreadCount = item.unreadCount;
        Drawable background;

        // the flat corners depend on the message position in its group and the layout direction
        if (unreadCount == 1) {
            // Count 1 sets all four corner flags true.
            background = AppHelper.createRoundedBackground(true, true, true, true, leftOrTop, textView.getContext());
            textView.setBackground(background);

        } else if (unreadCount == 4) {
            final Context context = textView.getContext();

            if (AppInfo.isRtl(context)) {
                background = AppHelper.createRoundedBackground(false, true, true, true, leftOrTop, context);
            } else {
                background = AppHelper.createRoundedBackground(true, false, true, true, leftOrTop, context);
            }

            textView.setBackground(background);

        } else if (unreadCount == 2) {
            final Context context = textView.getContext();
            if (AppInfo.isRtl(context)) {
                background = AppHelper.createRoundedBackground(true, true, true, false, leftOrTop, context);
            } else {
                background = AppHelper.createRoundedBackground(true, true, false, true, leftOrTop, context);
            }

            textView.setBackground(background);

        } else {
            final Context context = textView.getContext();
            if (AppInfo.isRtl(context)) {
                background = AppHelper.createRoundedBackground(false, true, true, false, leftOrTop, context);
            } else {
                background = AppHelper.createRoundedBackground(true, false, false, true, leftOrTop, context);
            }

            textView.setBackground(background);
        }

        final View deleteWaitingBtn = this.waitingButton;

        if (deleteWaitingBtn != null) {

            // The button is shown only when the message is both muted and deleted.
            if (item.muted && item.deleted) {
                deleteWaitingBtn.setVisibility(View.VISIBLE);
            } else {
                deleteWaitingBtn.setVisibility(View.GONE);
            }

        }

    }


}
