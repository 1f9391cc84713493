/*
 * Text message row that adds the same letter icon and name label as NamedImageHolder. They are
 * filled after TextBubbleHolder has bound the text, background and delete button.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;

import app.model4.ChatMessage;
import app.list.Identifiable;

public final class NamedTextMessageHolder extends TextMessageHolder {

    public final TextView userNameView;
    public final TextView defaultIconView;

    public NamedTextMessageHolder(View view) {
        // Passes null as the PictureDeleter, so the CallbackHolder built for a delete button, when
        // the layout has one, receives no deleter.
        super(view, null);
        userNameView = view.findViewById(R.id.userNameTV);
        defaultIconView = view.findViewById(R.id.defaultIcon);
    }

    @Override
    public final void setItem(final Identifiable item) {
        final ChatMessage message = (ChatMessage) item;
        bind(message);
    }

    @Override
    public final void bind(ChatMessage item) {
        super.bind(item);

        final TextView iconView = defaultIconView;

        // INVISIBLE keeps the icon's space, so hidden and shown rows line up.
        if (item.hidden) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            String letter = item.editable ? "\u023d" : "R";
            iconView.setText(letter);
            iconView.setVisibility(View.VISIBLE);
        }

        final TextView userNameView = this.userNameView;
        // pinned hides the name; otherwise the title is shown, or hidden by setTextOrHide.
        if (item.pinned) {
            userNameView.setVisibility(View.GONE);
        } else {
            AppUtils.setTextOrHide(userNameView, item.title);
        }

    }

}
