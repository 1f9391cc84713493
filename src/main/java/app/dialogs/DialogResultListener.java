/*
 * Callbacks receiving a dialog's request type, its data string, and the stored Intent as object.
 */
package app.dialogs;

public interface DialogResultListener {
    void onPositiveBtnClick(int id, String data, Object object);
    void onNegativeBtnClick(int id, String data, Object object);
    void onNeutralBtnClick(int id, String data, Object object);
    void onDialogDismiss(int id);
}
