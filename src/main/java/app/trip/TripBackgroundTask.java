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
import poi.Places;
import app.poi2.Poi;
import app.poi2.Trip;
import app.prefs.PrefsStore;
import app.crypto.CipherHelper;
import app.account.UserPreferences;
import store.PoiStore;
import app.time.TimeUtils;
import triplist.TripListState;
import pk.AppUtils;
import ui.DateRangeListener;
import ui.MapRoutes;
import util.Gear;

import com.bumptech.glide.e_2;
import com.ceag.app.R;
import com.velbevik.view.BaseNotificationActivity;
import com.velbevik.view.TaskLifecycleWrapperCallback;
import com.velbevik.view.travel.destination.map.navigation.CruiseNavigationMapActivity;

import java.time.OffsetDateTime;
import java.util.LinkedList;
import java.util.List;

/**
 * One task type runs four jobs, chosen by the constructor. Kind 0 builds the trip list tabs, kind
 * 1 routes between two points, kind 2 computes a date range for a picker, and kind 3 looks up a
 * location and opens a route URL. What host, extra, listener and tab hold depends on the kind.
 */
public final class TripBackgroundTask extends BasePlayer {
	// Selects which job the task runs; fixed by the constructor used.
	public final int kind;
	public final int tab;
	public final Object host;
	public final Object extra;
	public final Object listener;

	public TripBackgroundTask(final int tabIn, final Context contextIn, final FragmentActivity toActivityIn, final GeoPoint toPosIn) {
		this.kind = 3;
		this.tab = tabIn;
		this.host = contextIn;
		this.extra = toActivityIn;
		this.listener = toPosIn;
	}

	public TripBackgroundTask(final int tabIn, final FragmentManager fragmentManagerIn, final LifecycleOwner ownerIn, final DateRangeListener rangeListenerIn) {
		this.kind = 2;
		this.host = ownerIn;
		this.tab = tabIn;
		this.extra = rangeListenerIn;
		this.listener = fragmentManagerIn;
	}

	public TripBackgroundTask(final TripViewModel viewModelIn, final int tabIn, final Application contextIn, final Integer stateIn) {
		this.kind = 0;
		this.listener = viewModelIn;
		this.tab = tabIn;
		this.host = contextIn;
		this.extra = stateIn;
	}

	/**
	 * The int passed as kindIn is stored in tab, not kind. It is later sent as the "KRC" extra.
	 */
	public TripBackgroundTask(final BaseNotificationActivity activityIn, final GeoPoint fromPosIn, final GeoPoint toPosIn, final int kindIn) {
		this.kind = 1;
		this.host = activityIn;
		this.extra = fromPosIn;
		this.listener = toPosIn;
		this.tab = kindIn;
	}

	@Override
	public Object loadInBackground() {
		switch (kind) {
		case 0: {
			final TripListState out = new TripListState();
			final int tabLocal = tab;
			out.tab = tabLocal;
			final Application context = (Application) host;
			final DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
			final List cats = new LinkedList<>();
			// COMING_TRIP is always the first tab. A failing query is swallowed, which leaves only
			// that tab.
			try (Cursor c = e_2.F(db);) {
				cats.add("COMING_TRIP");
				if ((c != null) && c.moveToFirst()) {
					// Each of these counts adds its tab only when it is above 1.
					if (CursorReader.readInt("ZPASTRIP", c) > 1) {
						cats.add("PAST_TRIP");
					}
					if (CursorReader.readInt("ZHASMYTRAVELERS", c) > 1) {
						cats.add("APPROVER");
					}
					if (CursorReader.readInt("ZHASAPPOVER", c) > 1) {
						cats.add("APPROVAL_REQUEST");
					}
				}
			} catch (final Throwable t) {
			}
			out.tabs = cats;
			out.selection = 0;
			final Integer stateLocal = (Integer) extra;
			// Selection comes from the caller's state only for tab 1934. Otherwise it comes from
			// the saved preference, and failing that from the query below.
			if ((tabLocal == 1934) && (stateLocal != null)) {
				out.selection = stateLocal;
			} else {
				final int savedPos = UserPreferences.getInstance(context).getIntPref(-1, "LAST_TRAVEL_TAB_SELECTION");
				if (savedPos != -1) {
					out.selection = savedPos;
				} else {
					Boolean hasTrip = null;
					// The query looks for a trip role with no start date, or one starting now or
					// later. If none is found, the second tab is selected.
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
			// Clamps the selection to a valid index. With 3 tabs, 5 becomes 2. With only
			// COMING_TRIP, 1 becomes 0.
			out.selection = Math.max(0, Math.min(out.selection, app.util.AppUtils.sizeOrZero(out.tabs) - 1));
			return out;
		}
		case 1: {
			final BaseNotificationActivity context = (BaseNotificationActivity) host;
			final Context appContext = context.getApplicationContext();
			final DatabaseHelper2 db = DatabaseHelper2.getInstance(appContext);
			final ChatThreadParams out = AppHelper.findVoyageAt(((GeoPoint) extra).b, ((GeoPoint) extra).a, db);
			final ChatThreadParams voyageTo = AppHelper.findVoyageAt(((GeoPoint) listener).b, ((GeoPoint) listener).a, db);
			// The route stays in the app only when both points resolve to the same non-blank
			// voyage key, ignoring case. If the download fails, the external route is used.
			out.external = (app.util.AppUtils.isBlank(out.key) && app.util.AppUtils.isBlank(voyageTo.key))
					|| !app.util.AppUtils.nullToDefault(out.key, "").equalsIgnoreCase(voyageTo.key);
			if (!out.external) {
				final TaskLifecycleWrapperCallback callback = new TaskLifecycleWrapperCallback(context);
				if (GuideDataUtils.buildPoiDownloadTask(out.key, false, -1, voyageTo.id, false, false, false,
						true, false, false, callback, context.getApplicationContext()).success) {
					PoiStore.saveLabel(appContext, out.key);
					// the flag is stored with both its key and its value encoded
					final UserPreferences prefs = UserPreferences.getInstance(appContext);
					final Boolean translated = Boolean.FALSE;
					final PrefsStore store = (PrefsStore) prefs.backend;
					// The editor is created once and reused by later writes.
					if (store.editor == null) {
						store.editor = ((SharedPreferences) store.prefs).edit();
					}
					final String translatedStr = translated.toString();
					final CipherHelper cipher = (CipherHelper) store.cipher;
					final String encodedValue = cipher.encrypt(translatedStr);
					((SharedPreferences.Editor) store.editor).putString(cipher.encrypt("KY_IS_CATEGORY_POI_TRANSLATED"),
							encodedValue);
					((SharedPreferences.Editor) store.editor).apply();
					Poi.savePoi(out.key, out.id, -1, 1, false, db);
					Gear.getInstance(appContext).recompute(appContext);
				} else {
					out.external = true;
				}
			}
			return out;
		}
		case 2: {
			final DatabaseHelper2 db = DatabaseHelper2.getInstance(GuideDataUtils.getActivityOf((LifecycleOwner) host));
			final Trip travel = Trip.findCurrent(true, db);
			final OffsetDateTime start = travel.startDate;
			final long freeDays;
			final long nightsCount;
			final long traveDays;
			if (start != null) {
				final OffsetDateTime end = travel.endDate;
				if ((start != null) && (end != null)) {
					traveDays = TimeUtils.daysBetweenDates(start, end);
				} else {
					traveDays = 2;
				}
				nightsCount = traveDays;
				// The range covers the trip days plus one. A 4-day trip gives 5 days, and a trip
				// with no end date gives 3.
				freeDays = 1 + nightsCount;
			} else {
				freeDays = 3;
			}
			// With no start date, the range starts one month after today (UTC) and spans 3 days.
			final OffsetDateTime avStart = (start != null) ? start : TimeUtils.startOfTodayUtc().plusMonths(1);
			return new OffsetDateTime[] { avStart, avStart.plusDays(freeDays) };
		}
		default: {
			final DatabaseHelper2 db = DatabaseHelper2.getInstance((Context) host);
			return Places.findLocation(tab, db);
		}
		}
	}

	@Override
	public void onRelease(final Object data) {
		switch (kind) {
		case 0: {
			final TripListState state = (TripListState) data;
			final TripViewModel viewModelLocal = (TripViewModel) listener;
			viewModelLocal.setItems(state);
			break;
		}
		case 1: {
			final ChatThreadParams ydata = (ChatThreadParams) data;
			final BaseNotificationActivity activityLocal = (BaseNotificationActivity) host;
			if (!GuideDataUtils.isActivityInvalid(activityLocal) && (ydata != null)) {
				if (ydata.external) {
					MapRoutes.openMapsRoute(((GeoPoint) extra).toLocation(), ((GeoPoint) listener).toLocation(), null,
							activityLocal);
				} else {
					final Context appContext = activityLocal.getApplicationContext();
					final Intent intent = new Intent(appContext, CruiseNavigationMapActivity.class);
					intent.putExtra("KGS", ((GeoPoint) extra).toExtra());
					intent.putExtra("KGE", ((GeoPoint) listener).toExtra());
					intent.putExtra("KRC", tab);
					NavigationHelper.launchActivity(activityLocal, intent, false);
				}
			}
			break;
		}
		case 2: {
			final LifecycleOwner ownerLocal = (LifecycleOwner) host;
			if (!GuideDataUtils.isOwnerFinished(ownerLocal)) {
				final OffsetDateTime[] dates = (OffsetDateTime[]) data;
				if (dates != null) {
					final FragmentActivity activity = GuideDataUtils.getHostActivity(ownerLocal);
					// The title joins the two labels with an em dash.
					final String rangeTitle = activity.getString(R.string.Check_In) + " \u2014 " + activity.getString(R.string.Check_Out);
					final OffsetDateTime avStart = dates[0];
					final OffsetDateTime avEnd = dates[1];
					final DateRangeListener rangeListener = (DateRangeListener) extra;
					final int tabLocal = tab;
					AppUtils.showDateRangePicker(rangeTitle, avStart, avEnd, avStart, avEnd, true, false,
							new DateRangeCallback(dates, tabLocal, activity, rangeListener),
							(FragmentManager) listener);
				}
			}
			break;
		}
		default: {
			final FragmentActivity activity = (FragmentActivity) extra;
			if (!GuideDataUtils.isActivityInvalid(activity)) {
				// Builds a route from the given point to the location found in the background.
				NavigationHelper.openUrl(activity, MapRoutes.buildRouteUrl((GeoPoint) listener, (GeoPoint) data,
						(Context) host));
			}
			break;
		}
		}
	}

}
