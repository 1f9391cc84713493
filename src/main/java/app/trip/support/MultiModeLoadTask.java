/*
 * Runs one of three background jobs fixed by the constructor and finishes it in onRelease. Mode 0
 * selects the "ghost_city" guide and may download it through the given TripEntryLiveDataObserver.
 * Mode 1 selects a given city code, sets the setTkEnabled flag and may run an ItineraryTask and a
 * download. Mode 2 queries nearby POIs around a GeoPoint and hands the cursor to the
 * NearbyDataSource. owner and payload hold different types per mode, so both methods cast them by
 * mode and must stay in step with the constructors.
 */
package app.trip.support;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import account2.AccountTask;
import app.city.CityRequestParams;
import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.GuideDao;
import poi.NearbyDataSource;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.ItineraryTask;
import app.poi2.Poi;
import app.webdialog.TaskCompletionHandler;

/**
 * Async task with three modes: loading the ghost city, loading a city guide, or querying POIs into a cursor.
 */
public final class MultiModeLoadTask extends BasePlayer {

    /**
     * The constructor fixes the mode: 0 is the ghost city, 1 a city guide, 2 a POI cursor. In
     * modes 0 and 1 owner is the activity; in mode 2 it is the GeoPoint. payload is a TripEntryLiveDataObserver,
     * a city code or the controller, by mode.
     */
    public final int mode;

    public final Object owner;
    public final int minValue;
    public final int maxValue;
    public final int extra;
    public final Object payload;

    /**
     * Mode 0: minValue is number, maxValue zoom, extra mapMode, payload the TripEntryLiveDataObserver.
     */
    public MultiModeLoadTask(FragmentActivity activity, int number, int zoom, int mapMode, TripEntryLiveDataObserver mapFragment) {
        this.mode = 0;
        this.owner = activity;
        this.minValue = number;
        this.maxValue = zoom;
        this.extra = mapMode;
        this.payload = mapFragment;
    }

    /**
     * Mode 1: payload is the city code, minValue zoom, maxValue limit and extra state.
     */
    public MultiModeLoadTask(FragmentActivity activity, String city, int zoom, int limit, int state) {
        this.mode = 1;
        this.owner = activity;
        this.payload = city;
        this.minValue = zoom;
        this.maxValue = limit;
        this.extra = state;
    }

    /**
     * Mode 2: payload is the controller, minValue count, maxValue overlap, extra sortLevel and
     * owner the GeoPoint.
     */
    public MultiModeLoadTask(NearbyDataSource controller, int count, int overlap, int sortLevel, GeoPoint bounds) {
        this.mode = 2;
        this.payload = controller;
        this.minValue = count;
        this.maxValue = overlap;
        this.extra = sortLevel;
        this.owner = bounds;
    }

    @Override
    public final Object loadInBackground() {
        FragmentActivity activity;
        switch (this.mode) {
            case 0:
                activity = (FragmentActivity) this.owner;
                Context context0 = activity.getApplicationContext();
                app.shape.AppInfo.saveGuideSku(context0, "");
                DatabaseHelper2 db0 = DatabaseHelper2.getInstance(activity.getApplicationContext());
                int flags = this.extra;
                // Unlike mode 1, mode 0 does not check the activity first and does not set the
                // setTkEnabled flag.
                GuideDao.selectMainTrip("ghost_city", this.minValue, this.maxValue, flags, false, db0);
                AppSettings.getInstance(context0).loadSettings(context0);
                // maxValue precedes minValue in the download call, the reverse of the
                // selectMainTrip order.
                return GuideDataUtils.buildPoiDownloadTask("ghost_city", false, maxValue, minValue, false, false, false, true, false, false, new TaskCompletionHandler(4, activity), context0);
            case 1:
                activity = (FragmentActivity) this.owner;
                if (GuideDataUtils.isActivityInvalid(activity)) {
                    return null;
                }

                Context context = activity.getApplicationContext();
                String code2 = (String) this.payload;
                app.shape.AppInfo.saveGuideSku(context, code2);
                DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

                int extraFlags = this.extra;
                GuideDao.selectMainTrip((String) this.payload, this.minValue, this.maxValue, extraFlags, false, db);
                // The flag is set from both lookups before isTkEnabled is checked below.
                AppSettings.setTkEnabled(GuideDao.isGuideWithoutMap(code2, db) || com.bumptech.glide.TripHelper.isTripWithoutMap(-1, db));
                if (AppSettings.isTkEnabled(context)) {
                    UserPreferences.setMapModeFor(db.context, -1, code2);
                }
                AppSettings.getInstance(context).loadSettings(context);

                // The seventh flag is true here and the eighth false, the reverse of mode 0, and
                // the handler is built with 7.
                return GuideDataUtils.buildPoiDownloadTask((String) this.payload, false, maxValue, minValue, false, false, true, false, false, false, new TaskCompletionHandler(7, activity), context);

            default:
                NearbyDataSource controller = (NearbyDataSource) this.payload;
                // db is the local declared in case 1: the cases of one switch share a scope, but
                // the variable is not assigned on this path, so it is assigned here.
                db = DatabaseHelper2.getInstance(controller.context);
                GeoPoint point = (GeoPoint) this.owner;
                // The arguments go extra, point, minValue, maxValue, so sortLevel leads and count
                // and overlap come last.
                Cursor c = Poi.queryNearbyPois(this.extra, point, minValue, maxValue, db);
                // The cursor is reset before it is handed to the NearbyDataSource in onRelease.
                AppUtils.resetCursor(c);
                return c;
        }
    }

    @Override
    public final void onRelease(Object value) {
        switch (this.mode) {
            case 0:
                CityRequestParams cityRequestParams0 = (CityRequestParams) value;
                FragmentActivity fragmentActivity0 = (FragmentActivity) this.owner;
                if (GuideDataUtils.isActivityInvalid(fragmentActivity0) || cityRequestParams0 == null) {
                    // break here, where mode 1 uses return; both end onRelease at once.
                    break;
                }
                // updated runs AccountTask with 2; needsDownload below is checked either way.
                if (cityRequestParams0.updated) {
                    String code = cityRequestParams0.code;
                    if (!GuideDataUtils.isActivityInvalid(fragmentActivity0)) {
                        ExecutorHub.execute(new AccountTask(code, fragmentActivity0, 2));
                    }
                }
                if (CityRequestParams.needsDownload(cityRequestParams0)) {
                    String str0 = cityRequestParams0.code;
                    TripEntryLiveDataObserver cityLoader = (TripEntryLiveDataObserver) this.payload;
                    // maxValue is passed along, and the payload must be the TripEntryLiveDataObserver given to
                    // the mode 0 constructor.
                    GuideDataUtils.downloadGuide(str0, maxValue, false, cityLoader, fragmentActivity0, fragmentActivity0);
                }
                break;
            case 1:
                CityRequestParams cityRequestParams2 = (CityRequestParams) value;
                FragmentActivity fragmentActivity2 = (FragmentActivity) this.owner;

                if (GuideDataUtils.isActivityInvalid(fragmentActivity2)) {
                    return;
                }

                if (cityRequestParams2 == null) {
                    return;
                }

                boolean invalid = GuideDataUtils.isActivityInvalid(fragmentActivity2);
                String code = cityRequestParams2.code;
                if (!invalid) {
                    // ItineraryTask runs for every non-null result with minValue and 5, whether or
                    // not a download is needed.
                    ItineraryTask updateTask = new ItineraryTask(code, minValue, 5, fragmentActivity2);
                    ExecutorHub.execute(updateTask);
                }

                // No download needed ends here; otherwise the download uses maxValue and the
                // current connection state.
                if (!CityRequestParams.needsDownload(cityRequestParams2)) {
                    break;
                }

                boolean hasConnection = app.util.AppUtils.hasInternetConnection(fragmentActivity2.getApplicationContext());
                GuideDataUtils.startDownload(code, maxValue, hasConnection, fragmentActivity2);
                break;
            default:
                Cursor cursor = (Cursor) value;
                NearbyDataSource controller = (NearbyDataSource) this.payload;
                // Mode 2 has no activity check; the cursor goes straight to the controller.
                controller.onCursorLoaded(cursor);
                break;
        }
    }
}
