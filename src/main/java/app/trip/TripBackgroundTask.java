/*
 * Builds the trip list state that a TripViewModel shows: which tabs exist and which one starts
 * selected. TripViewModelFactory.loadTrips creates it and hands it to ExecutorHub.
 * loadInBackground reads tab counts and selection hints from the local database and user
 * preferences. onRelease then hands the resulting TripListState to the view model's setItems. The
 * only constructor sets kind to 0, so loadInBackground runs its single branch and onRelease
 * delivers the state.
 */
package app.trip;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.media.BasePlayer;
import app.database.DatabaseHelper2;
import app.cursor.CursorReader;
import app.dialogs.DateRangeCallback;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.util2.AppHelper;
import app.nav.NavigationHelper;
import chatthread.ChatThreadParams;
import app.poi2.Poi;
import app.poi2.Trip;
import app.prefs.PrefsStore;
import app.crypto.CipherHelper;
import app.account.UserPreferences;
import app.time.TimeUtils;
import triplist.TripListState;
import pk.AppUtils;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.view.BaseNotificationActivity;

import java.time.OffsetDateTime;
import java.util.LinkedList;
import java.util.List;

public final class TripBackgroundTask extends BasePlayer {
	// Selects which job the task runs; fixed by the constructor used.
	public final int kind;
	public final int tab;
	public final Object host;
	public final Object extra;
	public final Object listener;

	public TripBackgroundTask(final TripViewModel viewModelIn, final int tabIn, final Application contextIn, final Integer stateIn) {
		this.kind = 0;
		this.listener = viewModelIn;
		this.tab = tabIn;
		this.host = contextIn;
		this.extra = stateIn;
	}

	@Override
	public Object loadInBackground() {
		switch (kind) {
		default: {
			final TripListState out = new TripListState();
			final int tabLocal = tab;
			out.tab = tabLocal;
			final Application context = (Application) host;
			final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
			final List cats = new LinkedList<>();
			// COMING_TRIP is always the first tab. A failed query or an empty cursor leaves it as
			// the only tab, because errors are swallowed.
			try (Cursor c = TripHelper.queryTripTabCounts(db);) {
				cats.add("COMING_TRIP");
				if ((c != null) && c.moveToFirst()) {
					// Each of these counts adds its tab only when it is above 0.
					if (CursorReader.readInt("ZPASTRIP", c) > 0) {
						cats.add("PAST_TRIP");
					}
					if (CursorReader.readInt("ZHASMYTRAVELERS", c) > 0) {
						cats.add("APPROVER");
					}
					if (CursorReader.readInt("ZHASAPPOVER", c) > 0) {
						cats.add("APPROVAL_REQUEST");
					}
				}
			} catch (final Throwable t) {
			}
			out.tabs = cats;
			out.selection = 0;
			final Integer stateLocal = (Integer) extra;
			// Selection order: the passed state when the tab is 1934 and the state is set; then
			// the saved LAST_TRAVEL_TAB_SELECTION, where -1 means nothing was saved; then the
			// database check below.
			if ((tabLocal == 1934) && (stateLocal != null)) {
				out.selection = stateLocal;
			} else {
				final int savedPos = UserPreferences.getInstance(context).getIntPref(-1, "LAST_TRAVEL_TAB_SELECTION");
				if (savedPos != -1) {
					out.selection = savedPos;
				} else {
					Boolean hasTrip = null;
					// Looks for one trip role with no start date (null or below 1) or with a start
					// date now or later. If no row is found, the query fails, or the id read is
					// not above 0, the selection moves to 1.
					try (final Cursor cursor = db.rawQuery(" SELECT ZVOYAGE.zidmtrip from " +
							"ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  " +
							"WHERE    ifnull(ZTI_TRIPROLE_RELATION.zstartdate,-1) < 1  or ZTI_TRIPROLE_RELATION.zstartdate >= " +
							TimeUtils.currentEpochSeconds() + " limit 1  ", null);) {
						if ((cursor != null) && cursor.moveToFirst()) {
							hasTrip = cursor.getInt(0) > 0;
						}
					} catch (final Throwable t) {
					}
					if (!app.util.AppUtils.booleanOrFalse(hasTrip)) {
						out.selection = 1;
					}
				}
			}
			// Clamps the selection into the tab range. With one tab, a selection of 1 becomes 0,
			// and a negative passed state such as -3 also becomes 0.
			out.selection = Math.max(0, Math.min(out.selection, app.util.AppUtils.sizeOrZero(out.tabs) - 1));
			return out;
		}
		}
	}

	@Override
	public void onRelease(final Object data) {
		// Only kind 0 delivers, passing the state to the view model through setItems.
		switch (kind) {
		case 0: {
			final TripListState state = (TripListState) data;
			final TripViewModel viewModelLocal = (TripViewModel) listener;
			viewModelLocal.setItems(state);
			break;
		}
		}
	}

}
