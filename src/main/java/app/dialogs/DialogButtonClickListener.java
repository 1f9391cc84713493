/*
 * Click listener for the buttons of an AlertDialogFragment. The buttonIndex chosen in createDialog
 * selects the report: 0 positive, 1 negative, any other value neutral. Positive and negative go
 * through the static helpers in DialogFragmentBase; the neutral report is built inline the same
 * way. Each branch then dismisses the owner, which makes DialogFragmentBase.onDismiss report
 * onDialogDismiss, so a listener sees the click first and the dismissal second.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.guide.util.GuideDataUtils;

public final class DialogButtonClickListener implements DialogInterface.OnClickListener {

    public final int buttonIndex;
    public final AlertDialogFragment owner;

    public DialogButtonClickListener(AlertDialogFragment owner, int button) {
        this.buttonIndex = button;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument from the platform is ignored; the index fixed at construction decides
        // the branch.
        switch (buttonIndex) {
            case 0: {
                AlertDialogFragment owner = this.owner;   // Notify the positive action
                DialogFragmentBase.notifyPositiveClick(owner);
                owner.dismiss();
                break;
            }
            case 1: {
                AlertDialogFragment owner = this.owner;   // Notify negative action
                DialogFragmentBase.notifyNegativeClick(owner);
                owner.dismiss();
                break;
            }
            default: {
                AlertDialogFragment alertDialogFragment = this.owner;
                Bundle args = alertDialogFragment.getArguments();
                // Without arguments no neutral report is made, but the dialog is still dismissed
                // below.
                if (args != null) {
                    // A parent fragment that implements the listener wins over the activity, the
                    // same order DialogFragmentBase uses.
                    if (alertDialogFragment.getParentFragment() instanceof DialogResultListener) {
                        // Notify neutral action
                        DialogResultListener dialogResultListener = (DialogResultListener) alertDialogFragment.getParentFragment();
                        int id = args.getInt("facebook-session");
                        String string = args.getString("KY_DATA");
                        Object param = GuideDataUtils.getParcelableExtra(args, "KY_CUST_DATA", Intent.class);
                        dialogResultListener.onNeutralBtnClick(id, string, param);
                    } else if (alertDialogFragment.getActivity() instanceof DialogResultListener) {
                        DialogResultListener dialogResultListener = (DialogResultListener) alertDialogFragment.getActivity();
                        int id = args.getInt("facebook-session");
                        String string = args.getString("KY_DATA");
                        Object param = GuideDataUtils.getParcelableExtra(args, "KY_CUST_DATA", Intent.class);
                        dialogResultListener.onNeutralBtnClick(id, string, param);
                    }
                }
                alertDialogFragment.dismiss();
            }
        }
    }
}
