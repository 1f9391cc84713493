/*
 * A dialog lists either the main trip's expense categories (mode 2) or its payment modes (mode 1),
 * checks the row matching the current id, and hands the chosen item back to a parent
 * ExpenseEditFragment. show stores the mode and current id in the arguments. onCreate reads the
 * mode back into selectionMode, which getItems and createViewHolder then branch on to pick the
 * query, the columns and the row layout.
 */
package app.expense.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.database.DatabaseHelper2;
import app.dialogs.BaseSelectableListFragment;
import app.dialogs.DialogFragmentBase;
import app.expense.IdentifiedItem;
import app.guide.util.GuideDataUtils;
import app.sync2.TripUtils;
import app.ui.holder.ClickableViewHolder;
import util.AppUtils;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;

import app.list.ItemContext;

import java.util.ArrayList;
import java.util.List;

import app.expense.ExpenseEditFragment;

import app.cursor.CursorReader;

public class ExpenseSelectionDialog extends BaseSelectableListFragment<Void, IdentifiedItem> {
	/**
	 * 1 means payment modes and 2 means categories; any other value makes getItems return an empty
	 * list.
	 */
	public int selectionMode = 0;

	public static void show(int selectionMode, int currentSessionId,
			FragmentManager managerRef) {
		// Any dialog already shown under this class's tag is cleared before a new one is shown
		// with the same tag.
		DialogFragmentBase.dismissByTag(managerRef, ExpenseSelectionDialog.class.toString());
		ExpenseSelectionDialog listFragment = new ExpenseSelectionDialog();
		listFragment.setStyle(0, R.style.MtripAlertDialogStyle_translucent);
		Bundle b = new Bundle();
		// Fragment arguments survive recreation, so the mode and current id are still there after
		// a configuration change.
		b.putInt("facebook-session", selectionMode);
		b.putInt("KY_DATA", currentSessionId);
		listFragment.setArguments(b);
		listFragment.show(managerRef, ExpenseSelectionDialog.class.toString());
	}

	@Override
	public final List<IdentifiedItem> getItems() {
		final ArrayList<IdentifiedItem> list = new ArrayList<>();
		final DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(getContext());
		try {
			if (selectionMode == 2) {
				try (Cursor c = AppUtils.queryExpenseCategories(TripHelper.getMainTripId(dbHelper), dbHelper)) {
					while (c != null && c.moveToNext()) {
						// The current id is reread from the arguments for each row; it holds the
						// id that should appear checked.
						int currentSessionId = GuideDataUtils.getIntExtra(getArguments(), "KY_DATA");
						final int id = CursorReader.readInt("ZEXPENSECATEGORIES_ZIDMTRIP", c);
						final IdentifiedItem item = new IdentifiedItem(id);
						item.code = CursorReader.readString("ZEXPENSECATEGORIES_ZNAME", c);
						item.description = CursorReader.readString("ZEXPENSECATEGORIES_ZSYMBOL", c);
						// Only a positive current id can mark a row, so 0 leaves everything
						// unchecked; with current id 7, only the row whose id is 7 is active.
						item.active = currentSessionId > 0 && currentSessionId == id;
						list.add(item);
					}
				}
			} else if (selectionMode == 1) {
				// This is the same loop as the category branch, reading the payment-mode columns
				// instead.
				try (Cursor c = TripUtils.queryPaymentModes(TripHelper.getMainTripId(dbHelper), dbHelper)) {
					while (c != null && c.moveToNext()) {
						int currentSessionId = GuideDataUtils.getIntExtra(getArguments(), "KY_DATA");
						final int id = CursorReader.readInt("ZPAYMENTMODES_ZIDMTRIP", c);
						final IdentifiedItem item = new IdentifiedItem(id);
						item.code = CursorReader.readString("ZPAYMENTMODES_ZNAME", c);
						item.description = CursorReader.readString("ZPAYMENTMODES_ZSYMBOL", c);
						item.active = currentSessionId > 0 && currentSessionId == id;
						list.add(item);
					}
				}

			}
		} catch (Exception e) {
			// a failed query leaves the list with the items read so far
		}
		return list;
	}

	@Override
	public final ClickableViewHolder createViewHolder(ViewGroup parent,
			int viewType, ItemContext itemContext) {
		// Mode 1 uses the icon row layout and every other mode uses the plain selection row; the
		// holder receives the mode so it knows whether an icon view exists.
		return new SelectionViewHolder(selectionMode,
				GuideDataUtils.inflateLayoutInGroup(parent, selectionMode == 1 ?
						R.layout.recycler_view_dialog_icon_text_check_row : R.layout.expense_order_selections_row),
				itemContext);
	}

	@Override
	public final void onItemSelected(IdentifiedItem item) {
		IdentifiedItem orderItem = item;
		// The mode is read from the same argument key as selectionMode and is passed with the item
		// so the parent receives both.
		int targetMode = GuideDataUtils.getIntExtra(getArguments(), "facebook-session");
		if (getParentFragment() instanceof ExpenseEditFragment) {
			((ExpenseEditFragment) getParentFragment()).setSelectedItem(targetMode, orderItem);
		} else {
			getActivity();
		}
		// The dialog closes after any pick, whether or not a parent received it.
		dismiss();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getItems and createViewHolder branch on this value, so it is taken here from the
		// arguments that show stored.
		selectionMode = GuideDataUtils.getIntExtra(getArguments(), "facebook-session");
	}
}
