package app.pagerbase;

import java.util.List;

/**
 * A viewer's list of pages: the items, the one shown and its place in the list.
 */
public abstract class BasePager {
    public List items;
    public Object currentItem;
    public int position;

    /**
     * Lets go of the pages; the subclass decides what that means for the list it was given.
     */
    public abstract void clearPages();
}
