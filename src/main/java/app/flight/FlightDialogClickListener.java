/*
 * Click handler bound to a SearchFlightResultDialog, with its behaviour fixed by the action code
 * given at construction. Code 0 dismisses the dialog. Any other code opens a SelectionPickerDialog
 * as a child of that dialog, seeded with the value stored in the dialog's class field tag.
 */
package app.flight;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import picker.SelectionPickerDialog;

import app.util.AppUtils;

public final class FlightDialogClickListener implements View.OnClickListener {
	public final int type;
	public final SearchFlightResultDialog fragment;

	public FlightDialogClickListener(SearchFlightResultDialog frag, int action) {
		type = action;
		fragment = frag;
	}

	@Override
	public void onClick(View v) {
		switch (type) {
		case 0:
			fragment.dismiss();
			break;
		default:
			String currentSelection = AppUtils.objectToString(
					fragment.classField.getTag());
			FragmentManager supportFragMgr = fragment.getChildFragmentManager();
			// The picker's class name is a fixed tag, so dismissing by it first closes a picker
			// already shown from here; repeated taps replace the picker rather than stacking it.
			final String TAG_PICK_SELECTION = SelectionPickerDialog.class
					.toString();
			// dismiss previous
			DialogFragmentBase.dismissByTag(
					supportFragMgr, TAG_PICK_SELECTION);
			// show current
			SelectionPickerDialog pickerDialog = new SelectionPickerDialog();
			pickerDialog.setStyle(DialogFragment.STYLE_NORMAL,
					R.style.MtripAlertDialogStyle_translucent);
			Bundle args = new Bundle();
			args.putString("current_selection",
					currentSelection);
			pickerDialog.setArguments(args);
			pickerDialog.show(supportFragMgr, TAG_PICK_SELECTION);
			break;
		}
	}
}
