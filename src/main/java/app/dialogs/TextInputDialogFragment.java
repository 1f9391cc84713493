/*
 * Shows a one-field text prompt. showDialog replaces any shown instance and stores the title,
 * initial text, input type and hint as arguments. createDialog reads these back and builds an
 * AlertDialog, routing OK to TextInputClickListener and Cancel to TransportActionListener type 0.
 * Filling the field is left to EditTextShowListener, and the keyboard is hidden on every
 * dismissal.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AlertDialog;
import app.tasks.FocusDispatcher;
import com.ceag.app.R;

public class TextInputDialogFragment extends AlertDialogFragment {
   public static void showDialog(int inputType, FragmentManager fragmentManager, String title, String text, String hint) {
      // The tag is the class's toString, so at most one such dialog is shown per FragmentManager.
      dismissByTag(fragmentManager, TextInputDialogFragment.class.toString());
      TextInputDialogFragment fragment = new TextInputDialogFragment();
      Bundle arguments = new Bundle();
      // UserMessageFragment uses the same key to hold its session parameter.
      arguments.putInt("facebook-session", 58500);
      arguments.putString("title_key", title);
      arguments.putString("KY_TEXT_VALUE", text);
      arguments.putInt("inputType", inputType);
      arguments.putString("hint", hint);
      fragment.setArguments(arguments);
      fragment.show(fragmentManager, TextInputDialogFragment.class.toString());
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      util.AppUtils.hideKeyboard(this.getActivity());
      super.onDismiss(dialog);
   }

   @Override
   public final AlertDialog createDialog() {
      // A null root is passed because the view becomes the dialog's content through setView.
      View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_itinerary_name, null);
      AppCompatEditText textField = view.findViewById(R.id.textET);
      AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), R.style.MtripAlertDialogStyle_white);
      Bundle arguments = this.getArguments();
      textField.setHint(arguments.getString("hint"));
      int inputType = arguments.getInt("inputType");
      // A value of -1 keeps the input type declared in the layout.
      if (inputType != -1) {
         textField.setInputType(inputType);
      }

      TextInputClickListener positiveListener = new TextInputClickListener(this, textField, 0);
      builder.setPositiveButton(R.string.OK, positiveListener);
      TransportActionListener negativeListener = new TransportActionListener(this, 0);
      builder.setNegativeButton(R.string.Cancel, negativeListener);
      builder.setView(view);
      builder.setTitle(arguments.getString("title_key"));
      // showDialog writes no KY_TEXT, so for dialogs it creates this gets null and the dialog has
      // no message.
      builder.setMessage(arguments.getString("KY_TEXT"));
      AlertDialog dialog = builder.create();
      FocusDispatcher focusListener = new FocusDispatcher(dialog, 3);
      textField.setOnFocusChangeListener(focusListener);
      EditTextShowListener showListener = new EditTextShowListener(this, dialog, arguments, textField);
      // The initial text is set when the dialog shows, not here.
      dialog.setOnShowListener(showListener);
      return dialog;
   }
}
