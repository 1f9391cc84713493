/*
 * Options dialog offering Email, plus Visit page when AppUtils.getUserPath returns a non-blank
 * path. That path goes to TextInputClickListener, and ShowDialogListener gets kind 4.
 */
package app.dialogs;

import com.ceag.app.R;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

public class WebsiteOptionsDialog extends AlertDialogFragment {

    @Override
    public final AlertDialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MtripAlertDialogStyle);
        String website = AppUtils.getUserPath(getContext());
        CharSequence[] options;
        // Email is always at position 0; Visit page exists at position 1 only when the path is not
        // blank.
        if (!AppUtils.isBlank(website)) {
            options = new CharSequence[]{getString(R.string.Email), getString(R.string.Visit_page)};
        } else {
            options = new CharSequence[]{getString(R.string.Email)};
        }
        TextInputClickListener click = new TextInputClickListener(this, website, 1);
        builder.setItems(options, click);

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ShowDialogListener(this, dialog, 4));
        return dialog;
    }
}
