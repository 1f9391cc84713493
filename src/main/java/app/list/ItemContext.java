package app.list;

/**
 * Receives the item of a list row that the user picked: view holders hand the clicked item on
 * through it, and the screen that built the list reacts to it.
 */
public interface ItemContext {

    void onItemClicked(Object item);
}
