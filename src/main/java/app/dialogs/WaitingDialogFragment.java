/*
 * Builds an alert that uses a waiting layout as its custom title and shows the KY_TEXT argument as
 * its message. Positive and negative buttons appear only when their label arguments are non-blank,
 * and both route to DialogButtonListener. A ShowDialogListener is attached for when the dialog
 * shows.
 */
package app.dialogs;

import android.os.BaseBundle;

import androidx.appcompat.app.AlertDialog;
import app.util.AppUtils;
import com.ceag.app.R;

public class WaitingDialogFragment extends AlertDialogFragment {
   @Override
   public final AlertDialog createDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.MtripAlertDialogStyle);
      BaseBundle arguments = this.getArguments();
      String negativeText = arguments.getString("KEY_BTN_NEGATIVE");
      String positiveText = arguments.getString("KEY_BTN_POSITIVE");
      // A blank label omits its button, so with neither label set the dialog has no buttons at
      // all.
      boolean noPositiveText = AppUtils.isBlank(positiveText);
      if (!noPositiveText) {
         builder.setPositiveButton(positiveText, new DialogButtonListener(this, 0));
      }

      if (!AppUtils.isBlank(negativeText)) {
         builder.setNegativeButton(negativeText, new DialogButtonListener(this, 1));
      }

      builder.setCustomTitle(this.getActivity().getLayoutInflater().inflate(R.layout.popup_waiting, null));
      builder.setMessage(arguments.getString("KY_TEXT"));
      AlertDialog dialog = builder.create();
      ShowDialogListener showListener = new ShowDialogListener(this, dialog, 5);
      dialog.setOnShowListener(showListener);
      return dialog;
   }
}
