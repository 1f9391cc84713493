/*
 * Callback that receives a single selected integer id.
 */
package app.dialogs;

public interface IdSelectionListener {
    void onIdSelected(int id);
}
