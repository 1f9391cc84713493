package listeners;

/**
 * Told which row of a list was chosen (a traveller, an entry), with the row's item.
 */
public interface ItemSelectionListener {
    void onItemSelected(Object item);
}
