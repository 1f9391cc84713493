/*
 * Image bubble row that adds a letter icon and a name label on top of ImageBubbleHolder.bindImage.
 * The super call runs first, so the date, image, likes and shape are set before these two views.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;

import chat.PictureDeleter;
import app.model4.ChatMessage;

public final class NamedImageHolder extends ChatImageHolder {

    public final TextView userNameView;
    public final TextView defaultIconView;

    public NamedImageHolder(View view, PictureDeleter deleter) {
        super(view, deleter);
        userNameView = view.findViewById(R.id.userNameTV);
        defaultIconView = view.findViewById(R.id.defaultIcon);
    }

    @Override
    public final void bindImage(ChatMessage item, String image) {
        super.bindImage(item, image);

        final TextView iconView = defaultIconView;

            // INVISIBLE rather than GONE keeps the icon's space, so the row keeps the same layout
            // as rows that show it.
            if (item.hidden) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
                // editable picks one of two fixed strings for the icon text.
                String letter = item.editable ? "\u023d" : "R";
                iconView.setText(letter);
            iconView.setVisibility(View.VISIBLE);
        }

        final TextView userNameView = this.userNameView;
        // pinned hides the name; otherwise setTextOrHide shows the title.
        if (item.pinned) {
            userNameView.setVisibility(View.GONE);
        } else {
            AppUtils.setTextOrHide(userNameView, item.title);
        }


    }

}
