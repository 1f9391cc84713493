/*
 * Shows a centered card dialog listing guide entries passed in as a parcelable list, and reports
 * the tapped entry to a listener. show packs the list and context values into the arguments,
 * onCreate copies the view, travel and day ids into fields, and getItems relies on viewId having
 * been read there. For two specific view ids the list is narrowed to codes with an active guide in
 * the database; otherwise it is only deduplicated. The choice goes to the parent fragment or
 * activity that implements OnGuideChosenListener.
 */
package app.travel.guide;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.ceag.app.R;

import app.list.ItemContext;
import app.list.Identifiable;

import app.dialogs.DialogFragmentBase;
import app.dialogs.BaseSelectableListFragment;

import app.ui.holder.ClickableViewHolder;

import app.database.DatabaseAccessor;

import app.guide.util.GuideDataUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideDialogFragment extends BaseSelectableListFragment<Void, GuideItem> {

	public int viewId;
	public int travelId;
	public int dayNumber;

	public static void show(int viewId, ArrayList guideList, int travelIdExtra, int destinationId, int dayNumber, FragmentManager fm) {
		// Dismisses any dialog already shown under the same class-name tag, so at most one
		// instance is open in this manager.
		DialogFragmentBase.dismissByTag(fm, GuideDialogFragment.class.toString());

		final GuideDialogFragment dialog = new GuideDialogFragment();
		final Bundle args = new Bundle();
		args.putParcelableArrayList("ZDS_GUIDE_LIST", guideList);
		args.putInt("travelId", travelIdExtra);
		args.putInt("day_number", dayNumber);
		args.putInt("view_id", viewId);
		// The destination id travels under the travel_type key.
		args.putInt("travel_type", destinationId);
		dialog.setArguments(args);
		dialog.show(fm, GuideDialogFragment.class.toString());
	}

	@Override
	public final int getLayoutId() {
		return R.layout.recycler_view_dialog_center_card;
	}

	@Override
	public final boolean isCardCentered() {
		return true;
	}

	@Override
	public final List<GuideItem> getItems() {
		final ArrayList<GuideItem> result = new ArrayList<>();

		boolean checkDatabase = false;
		// These two view ids switch getItems from plain deduplication to database filtering.
		if (viewId == R.id.genius || viewId == R.id.setPeriodITV) {
			checkDatabase = true;
		}

		ArrayList<GuideItem> list = GuideDataUtils.getParcelableList(getArguments(), "ZDS_GUIDE_LIST");

		// Collect all city codes from the travel guide list
		List<String> cities = new ArrayList<>();
		for (GuideItem country : list) {
			cities.add(country.cityCode);
			// Duplicates are judged by GuideItem.equals, and ids are renumbered from 1 in list
			// order; for codes PAR, par, ROM, PAR gets 1, par is skipped and ROM gets 2.
			if (!checkDatabase && !result.contains(country)) {
				country.id = result.size() + 1;
				result.add(country);
			}
		}

		if (!checkDatabase) {
			return result;
		}

		// If the joined code string is blank no query runs, the SKU list stays empty and so does
		// the result.
		String element = AppUtils.joinQuoted(cities);

		// Get the codes that have an active guide in the database
		DatabaseAccessor databaseAccessor = getDatabaseHelper();
		final ArrayList<String> zSKUsAgainstDatabase = new ArrayList<>();
		if (!AppUtils.isBlank(element)) {
			final String sql =
					" SELECT zguide.zsku from zguide " +
							"left join ZGUIDESCREENITEM ON  ZGUIDESCREENITEM.ZSCREENITEMCONF = zguide.ZSCREENITEMCONF " +
							"LEFT JOIN zsubject ON zsubject.zidmtrip = ZGUIDESCREENITEM.zsubject " +
							"WHERE   zguide.zsku  in (" + element + ")  AND zsubject.zisactive = 1 " +
							" group by zguide.zsku";

			// Any query failure is logged and otherwise ignored. The SKU list then holds whatever was read before the
			// failure, so fewer or no guides are listed.
			try (final Cursor cursor = databaseAccessor.rawQuery2(sql, null)) {
				while (cursor != null && cursor.moveToNext()) {
					zSKUsAgainstDatabase.add(AppUtils.nullToDefault(cursor.getString(0), ""));
				}
			} catch (Throwable e) {
				Log.e("GuideDialogFragment", "Guide query failed", e);
			}
		}

		// Keep only entries whose code has an active guide
		for (GuideItem country : list) {
			// This match uses case-sensitive String equality, unlike the case-insensitive
			// duplicate check; the result keeps the argument list's order.
			if (zSKUsAgainstDatabase.contains(country.cityCode) && !result.contains(country)) {
				country.id = result.size() + 1;
				result.add(country);
			}
		}

		return result;
	}

	@Override
	public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext context) {
		return new GuideViewHolder(0, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_item_rounded_picture), context);
	}

	@Override
	public final void onItemSelected(GuideItem itemc) {

		// The parent fragment takes precedence over the activity; if neither implements the
		// listener, the choice is dropped but the dialog still closes.
		if (getParentFragment() instanceof OnGuideChosenListener) {
			((OnGuideChosenListener) getParentFragment()).onGuideChosen(viewId, itemc.destinationId, travelId, itemc.cityCode, dayNumber);
		} else if (getActivity() instanceof OnGuideChosenListener) {
			((OnGuideChosenListener) getActivity()).onGuideChosen(viewId, itemc.destinationId, travelId, itemc.cityCode, dayNumber);
		}

		dismiss();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle args = getArguments();
		viewId = GuideDataUtils.getIntExtra(args, "view_id");
		travelId = GuideDataUtils.getIntExtra(args, "travelId");
		dayNumber = GuideDataUtils.getIntExtra(args, "day_number");
		GuideDataUtils.getIntExtra(args, "destination_pk");
		GuideDataUtils.getIntExtra(args, "travel_type");
	}
}
