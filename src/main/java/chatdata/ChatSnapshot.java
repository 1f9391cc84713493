package chatdata;

import app.model4.GroupItem;

import java.util.ArrayList;

/**
 * What the account thread screen shows: its thread, its rows (messages and day headers), where the
 * last read message lands among them, whether a new message calls for the go-to-bottom colour, and
 * whether the list goes to its end once shown.
 */
public final class ChatSnapshot {
    public final int sortOrder;
    public final String title;
    public final boolean scrollToEnd;
    public final boolean editColor;
    public final GroupItem thread;
    public final ArrayList messages;

    public ChatSnapshot(int sortOrder, String title, boolean scrollToEnd, boolean editColor, GroupItem thread, ArrayList messages) {
        this.sortOrder = sortOrder;
        this.title = title;
        this.scrollToEnd = scrollToEnd;
        this.editColor = editColor;
        this.thread = thread;
        this.messages = messages;
    }
}
