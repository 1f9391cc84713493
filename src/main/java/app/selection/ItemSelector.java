package app.selection;

/**
 * Picks one item of a list by its id, as when a screen shows the main voyage; notify tells the
 * listeners of the new choice.
 */
public interface ItemSelector {

    void select(int id, boolean notify);
}
