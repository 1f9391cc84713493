/*
 * List dialog of subjects queried with filter 3, each shown with its symbol, translated title and
 * main colour. Selecting one passes its id to the first SubjectSelectionListener found, checking
 * the activity, then the parent fragment, then that fragment's parent. The dialog dismisses
 * whether or not a listener was found.
 */
package app.nortaria;

import android.database.Cursor;
import android.graphics.Color;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.cursor.CursorReader;
import app.flight.SearchFlightResultHandler;
import app.guide.util.GuideDataUtils;
import app.list.ItemContext;
import app.list.BaseListFragment;
import app.poi2.GuideItem2;
import app.ui.holder.ClickableViewHolder;
import app.ui.subject.SubjectHolder;
import app.util.AppUtils;
import app.util.TimeConstants;

import com.ceag.app.R;

import java.util.ArrayList;
import java.util.List;

public class NortaRiaDialog extends BaseListFragment<Void, GuideItem2, ClickableViewHolder, ItemContext, RecyclerView> {

	@Override
	public List getItems() {
		List<GuideItem2> itemList = new ArrayList<>();
		try (Cursor cursor = GuideItem2.querySubjectsForFilter(3, getDatabaseHelper())) {
			while (cursor != null && cursor.moveToNext()) {
				// Each row is parsed in its own try, so a row with an unparsable colour or a
				// failing column read is dropped without ending the loop.
				try {
					int subjectId = CursorReader.getIntValue("ZSUBJECT_ZIDMTRIP", cursor);
					// Subject ids from 900000 upward never appear in the list.
					if (subjectId >= 900000) {
						continue;
					}
					GuideItem2 item = new GuideItem2();
					item.symbol = AppUtils.nullToDefault(CursorReader.getStringValue("ZSYMBOL", cursor), TimeConstants.DELIMITER);
					item.title = CursorReader.getStringValue("ZSUBJECT_TRANSLATION", cursor);
					item.subjectId = subjectId;
					// The main colour goes into section, while color is fixed to white for every
					// row.
					item.section = Color.parseColor(CursorReader.getStringValue("ZA_MAINCOLOR", cursor));
					item.color = Color.WHITE;
					itemList.add(item);
				} catch (Exception exc) {
					/* Ignore */
				}
			}
		} catch (Exception exc) {
			/* Ignore */
		}
		// If the query itself fails, the rows collected so far are returned, possibly an empty
		// list.
		return itemList;
	}

	@Override
	public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext adapter) {
		return new SubjectHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_navigation_subject), adapter);
	}

	public void selectSubject(int serverId) {
		if (getActivity() instanceof SubjectSelectionListener) {
			((SubjectSelectionListener) getActivity()).onSubjectSelected(serverId);
		} else {
			final Fragment fragment = getParentFragment();
			if (fragment != null) {
				if (fragment instanceof SubjectSelectionListener) {
					((SubjectSelectionListener) fragment).onSubjectSelected(serverId);
				} else {
					if (fragment.getParentFragment() instanceof SubjectSelectionListener) {
						((SubjectSelectionListener) fragment.getParentFragment()).onSubjectSelected(serverId);
					}
				}
			}
		}
		dismiss();
	}

	@Override
	public final ItemContext createAdapter() {
		return new SearchFlightResultHandler(this, 9);
	}
}
