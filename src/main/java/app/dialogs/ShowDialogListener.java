/*
 * On-show callback that styles an alert dialog once it is visible and its buttons exist. The kind
 * number chosen by the creating dialog picks which subclass the owner is cast to before styling.
 * Kind 5 also centres the message text. Any kind not listed colours only the positive button of a
 * destructive alert.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.alerts.DestructiveAlertDialog;

import com.ceag.app.R;

public final class ShowDialogListener implements DialogInterface.OnShowListener {

    public final int kind;
    public final AlertDialogFragment owner;
    public final AlertDialog dialog;

    /**
     * kind must match the owner's runtime class, otherwise the cast in onShow throws
     * ClassCastException.
     */
    public ShowDialogListener(AlertDialogFragment owner, AlertDialog srcDialog, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.dialog = srcDialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        switch (kind) {
            case 0: {
                // Used by AlertDialogFragment.createDialog.
                owner.styleButtons(this.dialog);
                break;
            }
            // PhotoPickerDialog passes kind 1.
            case 1: {
                ((PhotoPickerDialog)owner).styleButtons(this.dialog);
                break;
            }
            case 2: {
                ((ShareOptionsDialog)owner).styleButtons(this.dialog);
                break;
            }
            case 3: {
                ((FlightShareDialog)owner).styleButtons(this.dialog);
                break;
            }
            case 4: {
                ((WebsiteOptionsDialog)owner).styleButtons(this.dialog);
                break;
            }
            case 5: {
                WaitingDialogFragment destDialog = (WaitingDialogFragment)this.owner;
                AlertDialog srcDialog = this.dialog;
                // call styleButtons()
                destDialog.styleButtons(srcDialog);

                // The platform message view may be missing or not a TextView, hence the instanceof
                // check, which also rejects null.
                View messageView = srcDialog.findViewById(android.R.id.message);
                if (messageView instanceof TextView) {
                    TextView messageTextView = (TextView) messageView;
                    messageTextView.setGravity(Gravity.CENTER);
                }

                break;
            }
            // Negative kinds and kinds above 5 land here.
            default: {
                DestructiveAlertDialog destructiveDialog = (DestructiveAlertDialog) this.owner;
                ColorStateList colorStateList = ContextCompat.getColorStateList(destructiveDialog.getContext(),
                        R.drawable._txt_icon_red_color);
                // Only the positive button's text colour changes; its background and the other
                // buttons are left as they are.
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(colorStateList);
            }
        }
    }
}
