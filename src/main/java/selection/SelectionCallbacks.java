package selection;

import app.list.ItemContext;

/**
 * The item context of rows that the user ticks on and off in a selection list.
 */
public interface SelectionCallbacks extends ItemContext {
}
