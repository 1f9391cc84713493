package app.chat.holder;

import android.view.View;

import app.ui.holder.ClickableViewHolder;

/**
 * A notice row of the chat list, such as the offline notice. Its title is set when the row is
 * made, so binding keeps the item only.
 */
public final class MessageHeaderHolder extends ClickableViewHolder {
    public final int kind;

    public MessageHeaderHolder(View view, int kind) {
        super(view);
        this.kind = kind;
    }
}
