/*
 * Selectable list dialog of period types read through
 * TravelHelper.queryNonAccommodationPeriodTypes, each shown by name. show replaces any open
 * instance with the same tag and stores a fixed value under "facebook-session". On selection, that
 * value and the chosen id go to a PeriodListener, the parent fragment first and then the activity,
 * before the dialog closes.
 */
package app.subject3;

import android.database.Cursor;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.BaseSelectableListFragment;
import app.dialogs.DialogFragmentBase;
import app.dialogs.PeriodListener;
import app.guide.util.GuideDataUtils;
import app.list.Identifiable;
import app.list.ItemContext;
import app.location.worker.TravelHelper;
import app.ui.holder.ClickableViewHolder;
import ui.listholder.ListItemHolder;

import com.ceag.app.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectListDialog extends BaseSelectableListFragment<Void, SubjectItem> {

	public static void show(FragmentManager manager) {
		// Dismissing by the class-name tag first means a second call does not stack a duplicate
		// dialog.
		DialogFragmentBase.dismissByTag(manager, SubjectListDialog.class.toString());
		final SubjectListDialog dialog = new SubjectListDialog();
		dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
		final Bundle args = new Bundle();
		args.putInt("facebook-session", 55500);
		dialog.setArguments(args);
		dialog.show(manager, SubjectListDialog.class.toString());
	}

	@Override
	public final List getItems() {
		List<SubjectItem> itemList = new ArrayList<>();
		try (Cursor cursor = TravelHelper.queryNonAccommodationPeriodTypes(getDatabaseHelper())) {
			while (cursor != null && cursor.moveToNext()) {
				// Column 0 is read as the id and column 1 as the name, so the query's column order
				// matters.
				SubjectItem item = new SubjectItem(cursor.getInt(0), cursor.getString(1));
				itemList.add(item);
			}
		} catch (Exception exc) {
			/* Ignore */
		}
		// Any query or read failure ends the loop and returns the rows read so far.
		return itemList;
	}

	@Override
	public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext adapter) {
		return new ListItemHolder(9, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_navigation_no_icon), adapter);
	}

	@Override
	public final void onItemSelected(SubjectItem item) {
		final SubjectItem subjectItem = item;
		if (getParentFragment() instanceof PeriodListener) {
			((PeriodListener) getParentFragment()).onPeriodSelected(GuideDataUtils.getIntExtra(getArguments(), "facebook-session"), subjectItem.subjectId);
		} else if (getActivity() instanceof PeriodListener) {
			((PeriodListener) getActivity()).onPeriodSelected(GuideDataUtils.getIntExtra(getArguments(), "facebook-session"), subjectItem.subjectId);
		}
		dismiss();
	}

	@Override
	public final boolean isCloseOnSelect() {
		return true;
	}
}
