package app.journal;

/**
 * Callback invoked when a value has changed.
 */
public interface ValueChangeListener {
    /**
     * Called when a value has changed.
     */
    void onValueChanged(String key, boolean value);
}
