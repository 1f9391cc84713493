/*
 * Background task with three modes that load data for a poi or accommodation and act on it in
 * onRelease. Mode 0 builds a title from city name and category plus HTML share text, then posts an
 * upload-or-share task. Mode 1 fetches transport data and opens it. Any other mode reads the
 * accommodation through a raw SQL join, stores its guide sku, selects the main trip, reloads
 * settings, and then shows the subject dialog and may queue a trip load. reference is reused per
 * mode.
 */
package app.listeners;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.launcher.ActivityLauncher;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi.PoiRow;
import app.poi2.GuideDao;
import app.poi2.Poi;
import app.shape.AppInfo;
import app.sync2.TripUtils;
import app.trip.support.TripLoadTask;
import app.api.UploadOrShareTask;
import app.util.Analytics;
import app.util.AppSettings;

import com.ceag.app.R;
import com.velbevik.workers.BaseWorker;

import org.json.JSONObject;

public final class PoiLoadTask extends BasePlayer {
    /**
     * Logged as a content id in mode 0, passed as lookingTime in mode 1, and forwarded to trip
     * selection and trip loading in the default mode.
     */
    public final int reference;
    public final FragmentActivity activity;
    public final int mode;
    public final int poiId;

    public PoiLoadTask(FragmentActivity activity, int poiId, int ref, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.poiId = poiId;
        this.reference = ref;
    }

    /**
     * Fixes mode 1 and stores lookingTime in reference.
     */
    public PoiLoadTask(int mPoiId, FragmentActivity activity, int lookingTime) {
        this.mode = 1;
        this.poiId = mPoiId;
        this.reference = lookingTime;
        this.activity = activity;
    }

    @Override
    public Object loadInBackground() {
        switch (mode) {
            case 0: {
                FlightDetailsFragment mapPoiMarker = null;
                Context ctx = activity;
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(ctx.getApplicationContext());
                Poi poi;
                if (null != (poi = Poi.loadPoi(poiId, databaseHelper2))) {
                    // City lookup failures are swallowed, so the title simply lacks its region.
                    String regionName = "";
                    try {
                        Cursor cursor = com.bumptech.glide.TravelHelpers.queryPoiCity(poiId, databaseHelper2);
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {
                                    regionName = cursor.getString(0);
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                    } catch (Throwable ignored) {
                        regionName = "";
                    }
                    String categoryName = "";
                    if (!app.util.AppUtils.isEmpty(poi.categoryName2)) {
                        // Adds a separator only when a category exists: region "Rome" with
                        // category "Museum" gives "Rome | Museum", while no category gives "Rome".
                        categoryName = " | " + poi.categoryName2;
                    }
                    final String title = new StringBuilder()
                            .append(regionName)
                            .append(categoryName)
                            .toString();
                    // Uses <br> separators, where the plain-text share intent uses newlines.
                    final String buildShareText = TripUtils.buildShareText(poi, "<br>", ctx);
                    final String name = poi.name;
                    final String poiTranslated = poi.translatedName;
                    // Carrier for the values onRelease reads back: id, title, text, name and
                    // translatedName.
                    mapPoiMarker = new FlightDetailsFragment(title, buildShareText, name, reference, poiTranslated);
                }
                return mapPoiMarker;
            }
            case 1:
                return com.bumptech.glide.TripHelper.getTransportData(poiId, activity, reference);
            default: {
                PoiRow poi = null;
                final Context appCtx = activity.getApplicationContext();
                final DatabaseHelper2 dbH = DatabaseHelper2.getInstance(appCtx);
                // LIMIT 1 keeps the first matching row; the left joins leave guide and picture
                // columns null when a link in the chain is missing, and the zregiontype join
                // limits city matching to the "city" sku.
                final String sqlQuery = " SELECT "
                        + " ZPOI.Z_PK as _id "
                        + ", zpoi.zsubject as ZA_ZSUBJECT "
                        + ", zpoi.ZIDMTRIP as ZA_ZIDMTRIP "
                        + ", ZSUBJECT.ZTYPE as ZSUBJECT_ZTYPE "
                        + ", "
                        + DatabaseAccessor.pictureFilenameColumns()
                        + " AS ZA_ZPICTURE "
                        + ", zguide.zsku as ZGUIDE_zsku "
                        + "FROM ZACCOMMODATION  "
                        + "left join zpoi ON zpoi.zidshare=ZACCOMMODATION.zpoiidshare AND zpoi.zidmtrip=ZACCOMMODATION.zpoi AND zpoi.zidlocal=ZACCOMMODATION.zpoiidlocal  "
                        + "left join zsubject on zsubject.zidmtrip=zpoi.zsubject "
                        + "left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  "
                        + "left join zregiontype on zregiontype.zsku='city'  "
                        + "left join zcity on zpoi.zcity=zcity.zidmtrip and zregiontype.zidmtrip=zcity.zregiontype  "
                        + "left join zguide on zguide.zidmtrip=zcity.zguide  "
                        + "WHERE  "
                        + "ZACCOMMODATION.zidmtrip= " + poiId + " LIMIT 1";

                // Any failure in the query or in reading the row yields null; the cursor is closed
                // in the finally in both cases.
                try {
                    Cursor cursor = dbH.rawQuery(sqlQuery, null);
                    try {
                        if (cursor != null && cursor.moveToFirst()) {
                            poi = Poi.readSummary(cursor);
                            String type = CursorReader.getString("ZGUIDE_zsku", cursor);
                            // Copied from the joined guide column after the summary fields are
                            // read.
                            poi.guideSku = type;
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } catch (Throwable ignored) {
                    poi = null;
                }

                if (poi != null) {
                    // Sku storage, trip selection and settings reload all happen here in the
                    // background step, before onRelease runs.
                    app.shape.AppInfo.saveGuideSku(appCtx, poi.guideSku);
                    GuideDao.selectMainTrip(poi.guideSku, reference, -1, -1, false, dbH);
                    AppSettings appSettings = AppSettings.getInstance(appCtx);
                    appSettings.loadSettings(appCtx);
                }
                return poi;
            }
        }
    }

    @Override
    public void onRelease(Object object) {
        switch (mode) {
            case 0: {
                final FlightDetailsFragment mapPoi = (FlightDetailsFragment) object;
                if (!GuideDataUtils.isActivityInvalid(activity) && mapPoi != null) {
                    final FragmentActivity actualActivity = activity;
                    // Re-checks validity and requires a network connection; without one the share
                    // task is not posted, but a positive reference is still logged.
                    if (!GuideDataUtils.isActivityInvalid(actualActivity)
                            && pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, actualActivity)) {
                        final int itemId = mapPoi.id;
                        final String title = mapPoi.title;
                        final String text = mapPoi.text;
                        final String name = mapPoi.name;
                        final String translatedName = mapPoi.translatedName;
                        ExecutorHub.postOnCallbackThread(new UploadOrShareTask(actualActivity, itemId, title, text, name, translatedName));
                    }
                    if (reference > 0) {
                        Analytics.logContentView(activity, reference, "poi");
                    }
                }
                return;
            }
            case 1: {
                final JSONObject poiIt = (JSONObject) object;
                if (!GuideDataUtils.isActivityInvalid(activity) && poiIt != null) {
                    final FragmentActivity host = activity;
                    // Progress is hidden before the transport item opens.
                    ActivityLauncher.hideProgress(host);
                    com.bumptech.glide.TripHelper.openItem(poiIt.toString(),
                            poiIt.optString("transport_type"), poiIt.optInt("id"),
                            host.getSupportFragmentManager(),
                            host.getApplicationContext());
                }
                return;
            }
            default: {
                final PoiRow poi = (PoiRow) object;
                // Requires a server id of 1 or more; the dialog receives the server id as poi id
                // and the local row id as reference.
                if (!GuideDataUtils.isActivityInvalid(activity) && poi != null && (poi.serverId >= 1)) {
                    int poiIdca = poi.serverId;
                    String poiName = poi.guideSku;
                    Context ctx2 = activity.getApplicationContext();
                    AppInfo.saveGuideSku(ctx2, poiName);
                    FragmentManager fmr = activity.getSupportFragmentManager();
                    PoiDialog.showSubject(31000, poiIdca, poi.id, -1,
                            poi.hasPicture, 0, poi.type, fmr);
                    // Trip loading is queued only when BaseWorker reports no pending work;
                    // otherwise only the dialog is shown.
                    if (!BaseWorker.hasPendingWork(ctx2, false)) {
                        ExecutorHub.postOnCallbackThread(
                                new TripLoadTask(
                                        poiName,
                                        -1, reference, activity));
                    }
                }
            }
        }
    }
}
