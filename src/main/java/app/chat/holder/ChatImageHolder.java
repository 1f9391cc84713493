/*
 * Concrete image bubble row that adds nothing to ImageBubbleHolder; it only makes it instantiable.
 */
package app.chat.holder;

import android.view.View;

import chat.PictureDeleter;

public class ChatImageHolder extends ImageBubbleHolder {

    public ChatImageHolder(View view, PictureDeleter deleter) {
        super(view, deleter);
    }
}
