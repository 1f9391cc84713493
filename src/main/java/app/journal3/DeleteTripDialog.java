/*
 * Shows a two-row dialog offering to delete a whole trip or only its guides and maps. Choosing to
 * delete the trip logs an event and opens a confirmation alert with request code 59100; a
 * negative-button callback carrying that code posts a DispatchTask. Choosing to delete guides and
 * maps posts ActionTask kind 0 with forced false. That task reads voyage_id from this dialog's
 * arguments, shows progressView while preparing, and hides it, shows a toast and dismisses the
 * dialog when done. progressView is looked up in onViewCreated and cleared in onDestroy, so it is
 * only set while the view exists.
 */
package app.journal3;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.util.Analytics2;

import pk.AppUtils;

import com.ceag.app.R;

import app.list.Identifiable;
import app.list.ItemContext;

import app.dialogs.BaseSelectableListFragment;

import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.ui.holder.ClickableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DeleteTripDialog extends BaseSelectableListFragment<Void, LabelItem> {

	private static final int DELETE_TRIP = 12;
	private static final int DELETE_ALL_GUIDES_AND_MAPS = 22;
	private static final int REQ_CODE_DELETE_TRIP = 59100;
	public View progressView;

	@Override
	public final int getLayoutId() {
		return R.layout.recycler_view_dialog_center_card_waiting;
	}

	@Override
	public final int getViewTypeForItemId(long itemId) {
		// The delete-trip id maps to view type 12 and every other id maps to 22, which lets
		// createViewHolder give only the delete row its destructive background.
		return itemId == 12 ? 12 : 22;
	}

	@Override
	public final List getItems() {
		final ArrayList<LabelItem> result = new ArrayList<>();
		result.add(new LabelItem(DELETE_TRIP, getString(R.string.Delete)));
		result.add(new LabelItem(DELETE_ALL_GUIDES_AND_MAPS, getString(R.string.Delete_guides_and_maps)));
		return result;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// ActionTask checks isFragmentGone before it touches this field after a load finishes.
		progressView = null;
	}

	@Override
	public final void onNegativeBtnClick(int reqCode, String tag, Object data) {
		if (reqCode == REQ_CODE_DELETE_TRIP) {
			ExecutorHub.postOnCallbackThread(new DispatchTask(this, 0));
		}
	}

	@Override
	public final ClickableViewHolder createViewHolder(ViewGroup parent, int type, ItemContext itemContext) {
		View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.recycler_view_dialog_icon_text_row);
		if (type == DELETE_TRIP) {
			view.setBackgroundResource(R.drawable.guide_html_bkg_row_items_with_selection_destructive);
		}
		// Holder kind 0 binds LabelItems and turns the text of id 12 white to match the
		// destructive background.
		return new ActionRowHolder(0, view, itemContext);
	}

	@Override
	public final void onItemSelected(LabelItem item) {
		LabelItem pair = item;
		if (pair.id == DELETE_TRIP) {
			Analytics2.logEvent(getContext(), "Delete-travel");
			// Deletion does not start here; it waits for the alert's callback with
			// REQ_CODE_DELETE_TRIP.
			AppUtils.showAlertDialog(REQ_CODE_DELETE_TRIP, getString(R.string.Delete), getString(R.string.Cancel), getString(R.string.Do_you_want_to_remove_this_trip__), null, "loading", true, true, this);
		} else if (pair.id == DELETE_ALL_GUIDES_AND_MAPS) {
			Analytics2.logEvent(getContext(), "Delete-travel-data");
			ExecutorHub.postOnCallbackThread(new ActionTask(0, this, false));
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		progressView = view.findViewById(R.id.waitingProgressBar);
	}
}
