/*
 * Player subclass that forwards each released object to its ListHandler, casting it to ArrayList
 * and passing it to setItems.
 */
package app.chat.core;

import app.media.BasePlayer;

import java.util.ArrayList;

public abstract class ListForwarder extends BasePlayer {
    public final ListHandler listener;
    public ListForwarder(ListHandler handler) {
        super();
        listener = handler;
    }

    @Override
    public final void onRelease(Object object) {
        listener.setItems((ArrayList) object);
    }
}
