/*
 * Handles a button click on a WaitingDialogFragment. When buttonType is 0 it reports a positive
 * click, and for any other value it reports a negative click; in both cases it then dismisses the
 * owner.
 */
package app.dialogs;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
   // 0: positive button, otherwise negative button
   public final int buttonType;
   public final WaitingDialogFragment owner;

   public DialogButtonListener(WaitingDialogFragment owner, int buttonType) {
      this.buttonType = buttonType;
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // The button is fixed when the listener is built, so the which argument is ignored.
      switch (this.buttonType) {
      case 0: {
         AppDialogFragment fragment = this.owner;
         DialogFragmentBase.notifyPositiveClick(fragment);
         fragment.dismiss();
         return;
      }
      default: {
         AppDialogFragment fragment = this.owner;
         DialogFragmentBase.notifyNegativeClick(fragment);
         fragment.dismiss();
         return;
      }
      }
   }
}
