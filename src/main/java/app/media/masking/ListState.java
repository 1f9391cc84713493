package app.media.masking;

/**
 * A list on screen and what a new content goes through: its adapter, its recycler view, whether it
 * hides while empty, and the runnable told once the new list is committed.
 */
public final class ListState {
    public Object adapter;
    public Object recyclerView;
    public Object onCommit;
    public boolean hideWhenEmpty;
}
