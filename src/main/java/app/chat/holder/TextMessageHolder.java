/*
 * Concrete text bubble row that adds nothing to TextBubbleHolder and passes its deleter straight
 * through.
 */
package app.chat.holder;

import android.view.View;

import chat.PictureDeleter;

public class TextMessageHolder extends TextBubbleHolder {

    public TextMessageHolder(View view, PictureDeleter openListener) {
        super(view, openListener);
    }

}
