/*
 * Finishes setting up a text-input dialog once it is on screen. It styles the buttons through the
 * owner, fills the field from the KY_TEXT_VALUE argument, and attaches a FieldTextWatcher bound to
 * the dialog.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.FieldTextWatcher;

import androidx.appcompat.app.AlertDialog;
import app.util.AppUtils;

public final class EditTextShowListener implements DialogInterface.OnShowListener {
   public final TextInputDialogFragment owner;
   public final AlertDialog dialog;
   public final AppCompatEditText editText;
   public final Bundle arguments;

   public EditTextShowListener(TextInputDialogFragment owner, AlertDialog dialog, Bundle arguments, AppCompatEditText editText) {
      this.owner = owner;
      this.dialog = dialog;
      this.arguments = arguments;
      this.editText = editText;
   }

   @Override
   public final void onShow(DialogInterface shownDialog) {
      TextInputDialogFragment owner = this.owner;
      owner.styleButtons(this.dialog);
      String text = this.arguments.getString("KY_TEXT_VALUE");
      boolean blank = AppUtils.isBlank(text);
      // A blank value leaves the field empty, so the hint shows instead.
      if (!blank) {
         this.editText.setText(text);
      }

      // The watcher is added after setText, so the preset text does not trigger it; only later
      // edits do.
      FieldTextWatcher watcher = new FieldTextWatcher(this.dialog, 2);
      this.editText.addTextChangedListener(watcher);
   }
}
