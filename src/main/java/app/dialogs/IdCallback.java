package app.dialogs;

/**
 * Callback interface for passing a single argument.
 */
public interface IdCallback {
    void onIdReceived(int id);
}
