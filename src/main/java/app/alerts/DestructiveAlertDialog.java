package app.alerts;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.AlertDialogFragment;
import app.dialogs.ShowDialogListener;

/**
 * An alert whose positive button is a destructive action, such as a deletion, shown in red.
 */
public class DestructiveAlertDialog extends AlertDialogFragment {

    /**
     * Kind 6 of ShowDialogListener recolours the positive button once the dialog shows.
     */
    @Override
    public AlertDialog createDialog() {
        AlertDialog dialog = super.createDialog();
        dialog.setOnShowListener(new ShowDialogListener(this, dialog, 6));
        return dialog;
    }
}
