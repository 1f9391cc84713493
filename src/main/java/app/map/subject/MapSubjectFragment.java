/*
 * Shows a selectable list of the trip's active subjects for the map, with a switch whose initial
 * state comes from the SHOW_FAVORITE preference. onViewCreated binds the switch and fetches the
 * activity-scoped SearchModelFactory. getItems then builds one SubjectItem per database row and
 * marks every item dimmed when the switch is off. Selecting an item hands it to a BackgroundTask.
 * onDestroyView drops the view and helper references, so code running afterwards finds them null.
 */
package app.map.subject;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import app.account.UserPreferences;
import app.dialogs.BaseSelectableListFragment;
import app.dialogs.TaskRunnable;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.journal.ui.BackgroundTask;
import app.loader.SettingsCheckListener;
import app.media.ExecutorHub;
import app.poi2.GuideItem2;
import app.search.state.SearchModelFactory;
import app.support2.TripQueries;
import app.ui.holder.ClickableViewHolder;
import app.util.Analytics2;
import app.util.AppUtils;
import app.util.TimeConstants;
import com.ceag.app.R;
import com.velbevik.view.component.SwitchButton;
import app.cursor.CursorReader;
import java.util.ArrayList;
import java.util.List;
import app.list.Identifiable;
import app.list.ItemContext;
import subjects.SubjectItem;

public class MapSubjectFragment extends BaseSelectableListFragment<Void, SubjectItem> {

	public Handler handler = new Handler();
	public TaskRunnable changeListener = new TaskRunnable(this, 9);
	public SwitchButton favoriteSwitch;
	public SearchModelFactory mapHost;

	@Override
	public final int getLayoutId() {
		return R.layout.map_subject_filter_dialog;
	}

	@Override
	public final ClickableViewHolder createViewHolder(ViewGroup parent, int itemType, ItemContext context) {
		return new SubjectViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_subject), context);
	}

	@Override
	public final void onItemSelected(SubjectItem data) {
		SubjectItem item = data;
		// The work on the chosen item is posted to the callback thread instead of being done
		// inline here.
		ExecutorHub.postOnCallbackThread(new BackgroundTask(this, item, 4));
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		mapHost = null;
		changeListener = null;
		handler = null;
		favoriteSwitch = null;
	}

	@Override
	public final List<SubjectItem> getItems() {
		DatabaseHelper2 database = getAppState();
		// With no switch, as before onViewCreated or after onDestroyView, faded is false and no
		// item is dimmed.
		boolean faded = favoriteSwitch != null && !favoriteSwitch.isChecked();
		List<SubjectItem> items = new ArrayList<>();
		// A failed query, or an exception while closing the cursor, is swallowed, and the method
		// returns whatever items were collected, possibly none.
		try (Cursor cursor = TripQueries.queryActiveSubjects(database)){
			while (cursor != null && cursor.moveToNext()) {
				// A failing row is skipped on its own, so one bad row does not drop the rest of
				// the list.
				try {
					String color = CursorReader.getString("ZA_MAINCOLOR", cursor);
					String symbol = CursorReader.getString("ZSYMBOL", cursor);
					GuideItem2 poi = new GuideItem2();
					// A missing symbol falls back to TimeConstants.DELIMITER.
					poi.symbol = AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER);
					poi.title = CursorReader.getString("ZSUBJECT_TRANSLATION", cursor);
					poi.subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
					poi.section = 0;
					// A null or unparsable color leaves poi.color at the value GuideItem2 starts
					// with, instead of skipping the row.
					try { poi.color = Color.parseColor(color); } catch (Exception ignored) {}
					// The item counts as shown on the map only when ZSHOW_ON_MAP is exactly 1.
					SubjectItem item = new SubjectItem(poi, CursorReader.getInt("ZSHOW_ON_MAP", cursor) == 1);
					item.dimmed = faded;
					items.add(item);
				} catch (Exception ignored) {}
			}
		} catch (Exception ignored) {}
		return items;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		favoriteSwitch = view.findViewById(R.id.favoriteSB);
		// The switch starts from the SHOW_FAVORITE preference and is off when the preference is
		// unset.
		favoriteSwitch.setChecked(UserPreferences.getInstance(getContext()).getBooleanPref("SHOW_FAVORITE", false));
		favoriteSwitch.setOnCheckedChangeListener(new SettingsCheckListener(this, 2));
		mapHost = (SearchModelFactory) GuideDataUtils.getViewModelForActivity(SearchModelFactory.class, getActivity());
		Analytics2.logScreen(getContext(), "Show map subject");
	}
}
