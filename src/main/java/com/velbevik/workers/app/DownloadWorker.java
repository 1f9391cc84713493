/*
 * Downloads and prepares offline guide data for trip destinations and flight airports inside a
 * WorkManager job, and records progress and status in the trip database. runDownloadJob reads the
 * job's input Data. It then either walks every pending item of the main trip through
 * processTripDownloads or handles a single guide sku. Each item goes from downloadItem to
 * downloadTrip to prepareDownload, which runs an ordered chain of steps and answers -1, 0 or -9.
 * downloadTrip turns that code into a stored status and a notification, and updateDownloadProgress
 * and updateDownloadStatus write ZDOWNLOADPROGRESS and ZDOWNLOADSTATUS on ZTI_DESTINATION or
 * ZTI_TRANSPORT rows. Between stages the code checks baseWorker.isRunning(), so a stopped job ends
 * early with code 0 or false instead of going on.
 */
package com.velbevik.workers.app;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.NumberedValue;
import androidx.work.WorkerParameters;

import app.api.ApiResponse;

import app.remote.CacheCleaner;


import com.bumptech.glide.TripHelper;
import com.google.android.gms.maps.model.SharedHelpers;
import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.workers.BaseWorker;

import app.poi2.GuideDao;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;


import app.download.DownloadOutcome;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import app.api.HttpRequests;
import app.api.TravelApi;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;



import org.json.JSONObject;

import app.account.UserPreferences;

import app.deeplink.DownloadRecord;

import app.city.CityRequestParams;

import app.sql.SqlFormat;

import app.location.worker.SyncHelper;

import app.sync2.TripUtils;

import app.support2.AppUtils2;
import tasks.ProductLoader;

import app.util.Analytics2;
import util.AppUtils;

import app.cursor.CursorReader;
import androidx.work.ListenableWorker;
import androidx.work.Data;

/**
 * The static methods take the BaseWorker as a parameter and use it for its context, its isRunning
 * and isStopped state and as the target of notifications; the worker's own run enters through
 * getDefaultResult.
 */
public class DownloadWorker extends BaseWorker {

    /**
     * Runs the download steps for one task in a fixed order and skips each step whose ready flag
     * on the bundle is already set: the shared index, the guide index, update work, products,
     * maps, epub, metro routes, weather, pictures and picture sync. It returns -9 when a step
     * fails and 0 when the worker stopped between steps. It returns -1 when every step passed, or
     * early when z3 is true. Here i is the main trip id and i2 the destination id, because
     * downloadTrip passes them swapped; they are swapped back for updateDownloadProgress.
     */
    public static int prepareDownload(CityRequestParams bundle, int i, int i2, boolean z, boolean z2, boolean z3, BaseWorker baseWorker) {
        Context context = baseWorker.getApplicationContext();
        boolean preview = bundle.preview;
        // Progress step 1, stored as 10%, is written only if at least one of the two databases
        // still needs work; the report to the worker is suppressed when z3 is true.
        if (!bundle.guideDatabaseReady || !bundle.appDatabaseReady) {
            updateDownloadProgress(i2, i, 1, !z3, bundle, baseWorker, context);
        }
        boolean airport = bundle.airport;
        String str2 = "";
        // shared "ceag_app" database first, then the guide's own database
        if (!bundle.appDatabaseReady) {
            boolean z6 = true;
            String str = "";
            try {
                GuideDataStore instance = GuideDataStore.getInstance(context);
                if (baseWorker.isRunning()) {
                    // The index download passes the bundle's preview flag and !bundle.upToDate
                    // through, with the locale language as a one-element array and the import
                    // directory as target.
                    DownloadOutcome downloadIndex = instance.downloadIndex("ceag_app", true, true, bundle.preview, false, !bundle.upToDate, new String[]{UserPreferences.getLocale(context).getLanguage()}, bundle, new double[]{20.0d, 1.0d}, AppPaths.getInstance(context).getImportDir(), baseWorker);
                    z6 = downloadIndex.isSuccess();
                    // The failure text is built only while the worker still runs, so a stop during
                    // the download is not logged as an error text; the summary of the ceag_app
                    // guide record is appended for analytics.
                    if (baseWorker.isRunning() && !z6) {
                        str = " 5: " + bundle + ": " + downloadIndex.getSummary();
                        if (downloadIndex.hasError()) {
                            app.util.AppUtils.recordCrash((Exception) downloadIndex.error, !airport && HttpClient.isServerReachable(context));
                        }
                        str = str + GuideDao.buildGuideSummary("ceag_app", true, false, true, DatabaseHelper2.getInstance(context));
                    }
                }
                if (baseWorker.isRunning() && z6) {
                    // After a good download the guide is registered unless the bundle already has
                    // a local database or this is an airport task; because || short-circuits,
                    // markGuideAvailable runs only when both are false.
                    z6 = bundle.hasLocalDatabase() || airport || GuideDataUtils.markGuideAvailable(context, "ceag_app");
                    if (!z6) {
                        str = " 6: setupDatabase ";
                    }
                    // The timestamp is written whenever this branch is entered, even when
                    // markGuideAvailable has just returned false.
                    GuideDao.updateGuideTimestamp(datetime.DateTimeUtils.currentEpochSeconds(), "ceag_app", DatabaseHelper2.getInstance(context));
                }
            } catch (Exception e) {
                z6 = false;
                app.util.AppUtils.recordCrash(e, !airport && HttpClient.isServerReachable(context));
            } finally {
                // The analytics event is sent from finally, so it fires for success, failure and
                // exceptions alike, but never for airport tasks or when the server is unreachable.
                if (!airport && HttpClient.isServerReachable(context)) {
                    Analytics2.logEvent("trip_m_db_ceag_app", z6, baseWorker.isRunning(), str, true);
                }
            }
            // Returning here stops before the guide's own database is tried.
            if (!z6) {
                return -9;
            }
            // Step 2 gives 2*100/10 = 20%.
            updateDownloadProgress(i2, i, 2, !z3, bundle, baseWorker, context);
        }
        String sku = bundle.sku;
        if (!bundle.guideDatabaseReady) {
            boolean z7 = true;
            try {
                GuideDataStore instance2 = GuideDataStore.getInstance(context);
                // No download happens when the bundle already has a local database; z7 then stays
                // true and the step passes.
                if (baseWorker.isRunning() && !bundle.hasLocalDatabase()) {
                    DownloadOutcome downloadIndex2 = instance2.downloadIndex(bundle.sku, false, false, bundle.preview, bundle.airport, !bundle.upToDate, new String[]{UserPreferences.getLocale(context).getLanguage()}, bundle, new double[]{20.0d, 1.0d}, AppPaths.getInstance(context).getImportDir(), baseWorker);
                    z7 = downloadIndex2.isSuccess();
                    if (baseWorker.isRunning() && !z7) {
                        str2 = " 2: " + bundle + ": " + downloadIndex2.getSummary();
                        if (downloadIndex2.hasError()) {
                            app.util.AppUtils.recordCrash((Exception) downloadIndex2.error, !airport && HttpClient.isServerReachable(context));
                        }
                        // The guide summary is built for this sku with the airport flag and
                        // whether the sku is the shared ceag_app guide itself.
                        str2 = str2 + GuideDao.buildGuideSummary(sku, false, airport, "ceag_app".equalsIgnoreCase(sku), DatabaseHelper2.getInstance(context));
                    }
                }
                if (baseWorker.isRunning() && z7) {
                    z7 = bundle.hasLocalDatabase() || GuideDataUtils.markGuideAvailable(context, sku);
                    if (!z7) {
                        str2 = " 3: setupDatabase ";
                    }
                }
            } catch (Exception e2) {
                z7 = false;
                app.util.AppUtils.recordCrash(e2, !airport && HttpClient.isServerReachable(context));
            } finally {
                if (!airport && HttpClient.isServerReachable(context)) {
                    // The event name carries the sku, with its own prefix for preview downloads:
                    // sku x gives trip_db_pre_x for a preview and trip_db_x otherwise.
                    Analytics2.logEvent((preview ? "trip_db_pre_" : "trip_db_") + sku, z7, baseWorker.isRunning(), str2, true);
                }
            }
            if (!z7) {
                return -9;
            }
            // Step 3 gives 30%.
            updateDownloadProgress(i2, i, 3, !z3, bundle, baseWorker, context);
        }
        // When z3 is true only the two databases are handled, and the caller sees -1, so it stores
        // status 10 while the worker runs.
        if (z3) {
            return -1;
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        // Update work first clears picturesSynced, so the picture sync at the end of this method
        // runs again after updated data.
        if (!bundle.upToDate) {
            bundle.picturesSynced = false;
            if (!AppUtils2.runUpdateWork(bundle, z2, z, baseWorker, context)) {
                return -9;
            }
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        // The product list is loaded, and the step counts as passed only if the camera log
        // directory then exists on disk; the analytics event records that same flag.
        if (!bundle.productsReady) {
            ProductLoader.loadProductList(context, sku, true);
            boolean exists = new File(AppPaths.getInstance(context).cameraLogDir).exists();
            Analytics2.logEvent(SharedHelpers.concat("product_", sku), exists, baseWorker.isRunning(), null, app.util.AppUtils.hasInternetConnection(context));
            if (!exists) {
                return -9;
            }
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        if (!bundle.mapsReady) {
            // A successful maps step is stored as progress step 7 (70%) without reporting to the
            // worker.
            if (!pk.AppUtils.downloadMaps(bundle, i2, baseWorker, context)) {
                return -9;
            }
            updateDownloadProgress(i2, i, 7, false, bundle, baseWorker, context);
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        // Looks up the guide article with the trip id i, downloads its epub through a link from
        // the travel API, and accepts the step only when the file exists afterwards; any exception
        // counts as failure.
        if (!bundle.epubReady) {
            boolean z8 = false;
            try {
                DatabaseHelper2 instance3 = DatabaseHelper2.getInstance(context);
                NumberedValue loadArticle = TripHelper.getGuideArticle(77, i, sku, instance3);
                long j = loadArticle.number;
                // When hasNumber() is false there is nothing to fetch, and the step counts as done.
                if (!loadArticle.hasNumber()) {
                    z8 = true;
                } else {
                    // The file is named by the numeric id, e.g. number 42 gives "<epubDir>/42.epub".
                    String str3 = j + ".epub";
                    String str4 = AppPaths.getInstance(context).getEpubDir() + "/" + str3;
                    if (!new File(str4).exists()) {
                        ApiResponse epubLink = TravelApi.getEpubLink(j, (String) loadArticle.value, TripHelper.getMainTripId(instance3), context);
                        // All three must hold before the file is checked: a successful response, a
                        // data value that is a valid web URL, and a request that succeeds writing
                        // to the target path.
                        if (ApiResponse.isSuccessful(epubLink) && app.util.AppUtils.isValidWebUrl((String) epubLink.data) && HttpRequests.requestSucceeds((String) epubLink.data, str4)) {
                            z8 = new File(str4).exists();
                        }
                    }
                }
            } catch (Exception e3) {
                z8 = false;
            }
            if (!z8) {
                return -9;
            }
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        // For metro routes the code first checks whether every city of the guide already has its
        // map files, and only if not does it fetch a route archive and check again.
        if (!bundle.metroReady) {
            DatabaseHelper2 instance4 = DatabaseHelper2.getInstance(context);
            String str5 = bundle.sku;
            boolean z9;
            if (instance4 != null) {
                // A guide without station names needs no metro data, so the step passes and
                // nothing is downloaded.
                if (!app.util5.AppUtils.hasStationNames(str5, instance4)) {
                    z9 = true;
                } else {
                    try {
                        // There is one row per city of the guide. The loop ANDs the per-city check
                        // and stops at the first city missing files or when the worker stops; if
                        // it stops before any row, z9 stays true.
                        Cursor rawQuery = instance4.rawQuery2(" SELECT zcity.ZSKU FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE  zguide.zsku = ? ", new String[]{str5});
                        z9 = true;
                        try {
                            while (rawQuery != null && rawQuery.moveToNext() && baseWorker.isRunning()) {
                                z9 &= GuideDataUtils.areMapFilesPresent(rawQuery.getString(0), baseWorker, instance4.context);
                                if (!z9) {
                                    break;
                                }
                            }
                        } catch (Throwable th4) {
                            // Closes the cursor on any throwable and keeps a failing close as a
                            // suppressed exception, the same pattern as try-with-resources; it
                            // recurs for each cursor in this class.
                            try {
                                rawQuery.close();
                            } catch (Throwable th5) {
                                th4.addSuppressed(th5);
                            }
                            throw th4;
                        }
                        if (rawQuery != null) {
                            rawQuery.close();
                        }
                    } catch (Exception unused) {
                        z9 = false;
                    }
                }
            } else {
                z9 = false;
            }
            boolean z8;
            if (z9) {
                z8 = true;
            } else {
                String str6;
                String str7 = "metro";
                try {
                    // The archive URL is built in SQL from the city sku and used only if the query
                    // yields exactly one distinct row; otherwise it is built from the guide sku.
                    // An exception leaves str6 null.
                    Cursor rawQuery2 = instance4.rawQuery2("SELECT distinct 'https://data.guides.example/Guides_data_android/'||zcity.zsku||'/route_" + str7 + ".zip'  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip WHERE  zguide.zsku= ? ", new String[]{str5});
                    try {
                        if (rawQuery2 != null && rawQuery2.moveToFirst() && rawQuery2.getCount() == 1) {
                            str6 = rawQuery2.getString(0);
                        } else {
                            str6 = "https://data.guides.example/Guides_data_android/" + str5 + "/route_" + str7 + ".zip";
                        }
                    } catch (Throwable th6) {
                        if (rawQuery2 != null) {
                            try {
                                rawQuery2.close();
                            } catch (Throwable th7) {
                                th6.addSuppressed(th7);
                            }
                        }
                        throw th6;
                    }
                    if (rawQuery2 != null) {
                        rawQuery2.close();
                    }
                } catch (Exception unused2) {
                    str6 = null;
                }
                AppPaths instance5 = AppPaths.getInstance(context);
                String str8;
                try {
                    // The first city sku of the guide names the local route directory. Single
                    // quotes in the sku are doubled for the SQL literal, so o'x becomes o''x.
                    Cursor rawQuery3 = instance4.rawQuery2(" SELECT zcity.ZSKU,zguide.ZSKU  FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip  WHERE zguide.ZSKU='" + String.valueOf(str5).replace("'", "''") + "'", null);
                    str8 = null;
                    if (rawQuery3 != null) {
                        try {
                            if (rawQuery3.moveToFirst()) {
                                str8 = rawQuery3.getString(0);
                            }
                        } catch (Throwable th8) {
                            try {
                                rawQuery3.close();
                            } catch (Throwable th9) {
                                th8.addSuppressed(th9);
                            }
                            throw th8;
                        }
                        rawQuery3.close();
                    }
                } catch (Throwable unused3) {
                    str8 = null;
                }
                // The archive goes to the city's route path plus /r_db. The step passes only if
                // the download succeeded, the worker still runs and the city's map files are then
                // present.
                if (HttpClient.downloadFile(ApiEndpoints.url(str6), instance5.getRoutePath(str8) + "/r_db", baseWorker) && baseWorker.isRunning()) {
                    z8 = GuideDataUtils.areMapFilesPresent(str8, baseWorker, context);
                } else {
                    z8 = false;
                }
            }
            // The metro event is logged for both outcomes, with the current internet state as its
            // last argument.
            Analytics2.logEvent(SharedHelpers.concat("metro_", sku), z8, baseWorker.isRunning(), null, app.util.AppUtils.hasInternetConnection(context));
            if (!z8) {
                return -9;
            }
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        // Weather is fetched, but a failure is only recorded and never makes the download fail.
        if (!bundle.weatherReady) {
            try {
                app.util5.AppUtils.fetchWeather(null, sku, DatabaseHelper2.getInstance(context), context);
            } catch (Exception e4) {
                app.util.AppUtils.recordCrash(e4, true);
            }
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        if (!bundle.picturesReady && !pk.AppUtils.downloadPictures(bundle, baseWorker, context)) {
            return -9;
        }
        if (!baseWorker.isRunning()) {
            return 0;
        }
        // picturesSynced is false either as it came in the bundle or because update work ran
        // above.
        if (!bundle.picturesSynced) {
            boolean syncPoiPictures = GuideDataUtils.syncPoiPictures(bundle, baseWorker, context);
            Analytics2.logEvent(SharedHelpers.concat("picture_sync_", sku), syncPoiPictures, baseWorker.isRunning(), null, app.util.AppUtils.hasInternetConnection(context));
            if (!syncPoiPictures) {
                return -9;
            }
        }
        // Reaching here means every pending step passed.
        return -1;
    }

    /**
     * Handles a prepareDownload result other than -1 or 0. While online and still running, it
     * rebuilds the task for the same sku, preview and airport values and sends notification 121
     * with the task's text. Offline, it sends 121121 with no text instead. In both cases pending
     * downloads are then cancelled if the worker still runs. Here i is the destination id and i2
     * the main trip id.
     */
    public static void retryDownload(CityRequestParams bundle, int i, int i2, boolean z, BaseWorker workTask) {
        if (app.util.AppUtils.hasInternetConnection(workTask.getApplicationContext())) {
            if (workTask.isRunning()) {
                CityRequestParams buildPoiDownloadTask = GuideDataUtils.buildPoiDownloadTask(bundle.sku, bundle.preview, i, i2, bundle.airport, z, false, false, false, false, workTask, workTask.getApplicationContext());
                SyncHelper.notify(121, "C103-" + buildPoiDownloadTask, buildPoiDownloadTask.sku, workTask);
            }
        } else {
            SyncHelper.notify(121121, "", bundle.sku, workTask);
        }
        if (workTask.isRunning()) {
            cancelDownloads(workTask.getApplicationContext());
        }
    }

    /**
     * Stores a percentage for step i3 of ten on the item's rows: step 3 gives 3*100/10 = 30. The
     * value is kept within 1..100, so step 0 would still store 1. i is the destination zid and i2
     * the voyage id, both used only for ghost guides.
     */
    public static void updateDownloadProgress(int i, int i2, int i3, boolean z, CityRequestParams bundle, BaseWorker baseWorker, Context context) {
        DatabaseHelper2 instance = DatabaseHelper2.getInstance(context);
        // step i3 out of 10, as a percentage clamped to 1..100
        long total = 10;
        long progress = 0L;
        if (total != 0L) {
            progress = Math.max(1L, Math.min(100L, i3 * 100L / total));
        }
        // Airport tasks update ZTI_TRANSPORT rows whose departure or arrival IATA equals the sku
        // without _airport, upper-cased, so abc_airport matches ABC; only progress is written
        // there, no status.
        if (bundle.airport) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("ZDOWNLOADPROGRESS", Integer.valueOf((int) progress));
            instance.update2("ZTI_TRANSPORT", " ZDOWNLOADSTATUS!= 10 and ( ZTI_TRANSPORT.zdeparture_iata='" + bundle.sku.replace("_airport", "").toUpperCase().replace("'", "''") + "'  or ZTI_TRANSPORT.zarrival_iata='" + bundle.sku.replace("_airport", "").toUpperCase().replace("'", "''") + "' ) ", contentValues, null);
        } else {
            int i4 = (int) progress;
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("ZDOWNLOADPROGRESS", Integer.valueOf(i4));
            // Status 4 is written alongside any progress strictly between 0 and 100; with the
            // steps used in this class (1, 2, 3, 7) the value always falls in that range.
            if (i4 > 0 && i4 < 100) {
                contentValues2.put("ZDOWNLOADSTATUS", Integer.valueOf(4));
            }
            // Ghost guides are matched by destination id and voyage id, other guides by guide sku;
            // rows already at status 10 are never touched.
            if (GuideDao.isGhostGuide(bundle.sku)) {
                instance.update2("ZTI_DESTINATION", " ZDOWNLOADSTATUS != 10 and ZTI_DESTINATION.zid=" + i + " and zvoyageid = " + i2, contentValues2, null);
            } else {
                instance.update2("ZTI_DESTINATION", " ZDOWNLOADSTATUS!= 10 and ZTI_DESTINATION.zguidesku='" + String.valueOf(bundle.sku).replace("'", "''") + "'", contentValues2, null);
            }
        }
        // The worker is notified only when z is set and never for airport tasks.
        if (z && !bundle.airport) {
            SyncHelper.reportResult(1261261267, null, baseWorker);
        }
    }

    /**
     * Stores status i2 for an item, and status 10, the value written on completion, also forces
     * progress to 100. Every update here excludes rows already at 10, so this method never resets
     * a completed item.
     */
    public static void updateDownloadStatus(String str, int i, int i2, boolean z, Context context) {
        DatabaseHelper2 instance = DatabaseHelper2.getInstance(context);
        ContentValues contentValues = new ContentValues();
        contentValues.put("ZDOWNLOADSTATUS", Integer.valueOf(i2));
        if (i2 == 10) {
            contentValues.put("ZDOWNLOADPROGRESS", Integer.valueOf(100));
        }
        // In airport mode (z) transport rows are matched by the IATA code derived from str, as in
        // updateDownloadProgress; a blank str updates nothing.
        if (z) {
            if (!app.util.AppUtils.isBlank(str)) {
                instance.update2("ZTI_TRANSPORT", " ZDOWNLOADSTATUS!= 10 and ( ZTI_TRANSPORT.zdeparture_iata='" + str.replace("_airport", "").toUpperCase().replace("'", "''") + "'  or ZTI_TRANSPORT.zarrival_iata='" + str.replace("_airport", "").toUpperCase().replace("'", "''") + "' ) ", contentValues, null);
            }
        } else if (i >= 1) {
            // Ghost guides and status 4 match the destination id within the main trip's voyage;
            // otherwise every row with this guide sku is updated.
            if (GuideDao.isGhostGuide(str) || i2 == 4) {
                instance.update2("ZTI_DESTINATION", SqlFormat.format(i, " ZDOWNLOADSTATUS != 10 and ZTI_DESTINATION.zid=", " and zvoyageid in (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1) "), contentValues, null);
            } else {
                instance.update2("ZTI_DESTINATION", " ZDOWNLOADSTATUS!= 10 and ZTI_DESTINATION.zguidesku='" + String.valueOf(str).replace("'", "''") + "'", contentValues, null);
            }
            contentValues.clear();
        }
    }

    /**
     * Builds the download task for sku str and destination i in the main trip, then either marks
     * it complete at once or hands it to downloadTrip. z and z3 sit where retryDownload passes
     * preview and airport to buildPoiDownloadTask, and z3 also picks the airport branch of
     * updateDownloadStatus. It returns false when the worker stopped, the download failed or an
     * exception occurred.
     */
    public static boolean downloadItem(String str, boolean z, int i, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, BaseWorker baseWorker) {
        int i2;
        Context context = baseWorker.getApplicationContext();
        CityRequestParams cityRequestParams = null;
        try {
            DatabaseHelper2 instance = DatabaseHelper2.getInstance(context);
            i2 = TripHelper.getMainTripId(instance);
            // Crash keys are set from the sku, trip id, destination id and locale language before
            // any step that can throw.
            AppUtils.setCrashKeys(str, i2, i, UserPreferences.getLocale(context).getLanguage());
            cityRequestParams = GuideDataUtils.buildPoiDownloadTask(str, z, i, i2, z3, z2, false, false, z5, z6, baseWorker, context);
            if (!baseWorker.isRunning()) {
                return false;
            }
            // A task that is already complete is stored as status 10 and counts as success without
            // calling downloadTrip.
            if (cityRequestParams.isComplete()) {
                updateDownloadStatus(cityRequestParams.sku, i, 10, z3, context);
                return true;
            }
            // downloadTrip receives the destination id before the trip id, and z6 last, which
            // prepareDownload later receives as z3.
            return downloadTrip(cityRequestParams, i, i2, z2, z4, z3, z6, baseWorker);
        } catch (Exception e) {
            app.util.AppUtils.recordCrash(e, true);
            // Downloads are cancelled only if the worker still runs. The notification names the
            // task's sku, or city_error when the exception came before the task was built.
            if (baseWorker.isRunning()) {
                cancelDownloads(context);
            }
            SyncHelper.notify(121, AppUtils2.getConnectionErrorMessage(baseWorker.getApplicationContext()) + " (451)", cityRequestParams != null ? cityRequestParams.sku : "city_error", baseWorker);
            return false;
        }
    }

    public static void cancelDownloads(Context context) {
        CancelDownloadWorker.cancelDownloads(context);
        CacheCleaner.clear();
    }

    /**
     * Checks connectivity and compatibility, runs prepareDownload and maps its code: -1 stores
     * status 10 and returns true; 0 stores status 1 and sends notification 125; any other code
     * stores status 1 and goes through retryDownload. Airport tasks are forced to -1, so they end
     * at status 10 whenever the worker still runs. A stopped worker always gets status 1.
     */
    public static boolean downloadTrip(CityRequestParams cityRequestParams, int i, int i2, boolean z, boolean z2, boolean z3, boolean z4, BaseWorker baseWorker) {
        Context context = baseWorker.getApplicationContext();
        String str2 = cityRequestParams.sku;
        boolean z5 = false;
        JSONObject cVar = null;
        try {
            // Without a connection nothing is attempted: notification 121121 with C101 is sent and
            // pending downloads are cancelled.
            if (!app.util.AppUtils.hasInternetConnection(context)) {
                SyncHelper.notify(121121, "C101", str2, baseWorker);
                cancelDownloads(context);
                return false;
            }
            try {
                // Reads the bundled asset data_default_size and takes its default object; if
                // reading or parsing fails, the error is recorded and null is passed on to
                // getCompatTemplate.
                InputStream open = context.getAssets().open("data_default_size");
                try {
                    cVar = new JSONObject(app.util.AppUtils.readStream(open)).getJSONObject("default");
                } catch (Throwable th) {
                    if (open != null) {
                        try {
                            open.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                if (open != null) {
                    open.close();
                }
            } catch (Exception e) {
                app.util.AppUtils.recordCrash(e, true);
                cVar = null;
            }
            String compatTemplate = GuideDataUtils.getCompatTemplate(cityRequestParams, cVar, context);
            // A non-blank text from getCompatTemplate stops the task: downloads are cancelled and
            // that text is sent under notification 130.
            if (!app.util.AppUtils.isBlank(compatTemplate)) {
                cancelDownloads(context);
                SyncHelper.notify(130, compatTemplate, str2, baseWorker);
                return false;
            }
            try {
                // prepareDownload takes the trip id before the destination id, the reverse of this
                // method's order.
                int prepareDownload = prepareDownload(cityRequestParams, i2, i, z, z2, z4, baseWorker);
                if (cityRequestParams.airport) {
                    prepareDownload = -1;
                }
                updateDownloadStatus(str2, i, (!baseWorker.isRunning() || prepareDownload != -1) ? 1 : 10, z3, context);
                if (prepareDownload == 0) {
                    SyncHelper.notify(125, "", str2, baseWorker);
                } else if (prepareDownload != -1) {
                    retryDownload(cityRequestParams, i, i2, z, baseWorker);
                }
                z5 = baseWorker.isRunning() && prepareDownload == -1;
            } catch (Exception e2) {
                app.util.AppUtils.recordCrash(e2, true);
            }
            return z5;
        } catch (Exception e3) {
            boolean hasNetwork = app.util.AppUtils.hasInternetConnection(context);
            app.util.AppUtils.recordCrash(e3, hasNetwork);
            try {
                cancelDownloads(context);
                if (hasNetwork) {
                    SyncHelper.notify(131, "C102 \n" + e3.getMessage(), str2, baseWorker);
                } else {
                    SyncHelper.notify(121121, AppUtils2.getConnectionErrorMessage(context) + " (450)", str2, baseWorker);
                }
            } catch (Exception e4) {
                app.util.AppUtils.recordCrash(e4, true);
            }
            return false;
        }
    }

    /**
     * Wraps a mode code under KEY_MODE in a successful Result, so failures also return success and
     * are told apart only by the code, such as 121 or 125.
     */
    public static ListenableWorker.Result buildResult(int i) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        linkedHashMap.put("KEY_MODE", i);
        Data baseData = new Data(linkedHashMap);
        TripUtils.serializeInputData(baseData);
        return ListenableWorker.Result.success(baseData);
    }

    /**
     * Builds input Data for runDownloadJob: BCD_1 holds the guide sku, BCD_3 the destination id
     * (named returnCode here), and KEY_AI4, KEY_AI2 and KEY_AI1 hold the flags. KEY_AI5 is 2, not
     * 232, so such a job takes the single-item path. BCD_DL_NCP is set to false, while
     * runDownloadJob reads true when the key is missing.
     */
    public static Data.Builder buildInputData(String guideSku, int returnCode, boolean z, boolean z2, boolean z3) {
        Data.Builder builder = new Data.Builder();
        builder.put("KEY_AI4", Boolean.valueOf(z));
        builder.put("KEY_AI2", Boolean.valueOf(z2));
        builder.put("KEY_AI5", 2);
        builder.put("BCD_1", guideSku);
        builder.put("BCD_DL_NCP", Boolean.FALSE);
        builder.put("BCD_3", returnCode);
        builder.put("KEY_AI4", Boolean.valueOf(z));
        builder.put("KEY_AI1", Boolean.valueOf(z3));
        return builder;
    }

    /**
     * Walks the pending destinations of the main trip in date order, then its flight airports, and
     * downloads each. The shared ceag_app guide is always handled first, with destination id -1.
     * With isAutoWork set, the pass only refreshes the status of destinations that are already
     * complete and downloads nothing. clearAll is passed on as downloadItem's last flag.
     */
    public static void processTripDownloads(boolean isAutoWork, boolean allowOffline, boolean clearFlag, boolean clearAll, BaseWorker baseWorker) {
        DatabaseHelper2 dbHelper;
        Cursor cursor;
        Context context = baseWorker.getApplicationContext();
        dbHelper = DatabaseHelper2.getInstance(context);
        downloadItem("ceag_app", false, -1, false, false, false, false, clearAll, baseWorker);
        // clearFlag resets every downloadable destination of the main trip to status 2, completed
        // ones included; otherwise a manual run resets only those not at 10, and an automatic run
        // resets none.
        if (clearFlag) {
            ContentValues cv = new ContentValues();
            cv.put("ZDOWNLOADSTATUS", Integer.valueOf(2));
            dbHelper.update2("ZTI_DESTINATION", "   zvoyageid in (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1)  AND  ZTI_DESTINATION.ZHASDOWNLOAD=1 ", cv, null);
            cv.clear();
        } else if (!isAutoWork) {
            ContentValues cv = new ContentValues();
            cv.put("ZDOWNLOADSTATUS", Integer.valueOf(2));
            dbHelper.update2("ZTI_DESTINATION", " ZDOWNLOADSTATUS!= 10 AND zvoyageid = (  select ZTI_TRIPROLE_RELATION.ZVOYAGEID FROM  ZTI_TRIPROLE_RELATION  WHERE   ZTI_TRIPROLE_RELATION.zismain=1  LIMIT 1)  AND  ZTI_DESTINATION.ZHASDOWNLOAD=1 ", cv, null);
        }
        ArrayList guideList = new ArrayList();
        boolean resume = true;
        try {
            // Ordering: destinations whose start and end have both passed get 0 in the first key
            // and all others get NULL, which SQLite sorts first, so unfinished ones come first.
            // Among those, already started ones (0) precede future ones (1), then the order is
            // seconds until start ascending, then relation key.
            cursor = dbHelper.rawQuery2("select distinct  ZTI_RELATION.ZTRIPITEMID as ZTI_R_ZIDM , abs(strftime('%s',datetime('now' ))) as NOW_TIME , ZTI_DESTINATION.ZGUIDESKU as ZTIDES_ZGUIDESKU, ZTI_DESTINATION.ZGUIDEID as ZTIDES_ZGUIDEID, STRFTIME( '%s',        DATETIME( ZTI_DESTINATION.zstartdate , 'unixepoch' )      ) as STARTDATE  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.joinTripRoleRelation(TravelItemType.DESTINATION) + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID  where  ZTI_TRIPROLE_RELATION.zismain=1  AND ZTI_DESTINATION.ZDOWNLOADSTATUS !=10 AND  ZTI_DESTINATION.ZHASDOWNLOAD=1  ORDER BY    CASE WHEN NOW_TIME >= ( ZTI_DESTINATION.zstartdate )    AND NOW_TIME >= ( ZTI_DESTINATION.zenddate )  THEN 0 end  , case when STARTDATE-NOW_TIME>-1 then 1 else 0 end   ,(STARTDATE-NOW_TIME) asc   , ZTI_RELATION.Z_PK asc", null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext() && resume && baseWorker.isRunning()) {
                        String sku = CursorReader.getString("ZTIDES_ZGUIDESKU", cursor);
                        CursorReader.getString("ZTIDES_ZGUIDEID", cursor);
                        boolean ghost = GuideDao.isGhostGuide(sku);
                        // each real guide is handled once per run
                        if (!ghost && guideList.contains(sku)) {
                            continue;
                        }
                        // Ghost guides are not recorded, so every one of their rows is processed.
                        if (!ghost) {
                            guideList.add(sku);
                        }
                        int returnCode = CursorReader.getInt("ZTI_R_ZIDM", cursor);
                        // In automatic mode the task is built only to store status 10 for complete
                        // destinations. The loop ends after an exception or once the worker stops.
                        if (isAutoWork) {
                            boolean next = false;
                            try {
                                CityRequestParams bundle = GuideDataUtils.buildPoiDownloadTask(sku, false, returnCode, TripHelper.getMainTripId(DatabaseHelper2.getInstance(context)), false, allowOffline, false, false, false, clearAll, baseWorker, context);
                                if (baseWorker.isRunning()) {
                                    if (bundle.isComplete()) {
                                        updateDownloadStatus(bundle.sku, returnCode, 10, false, context);
                                    }
                                    next = true;
                                }
                            } catch (Exception e) {
                                app.util.AppUtils.recordCrash(e, true);
                                if (baseWorker.isRunning()) {
                                    cancelDownloads(context);
                                }
                            }
                            resume = next;
                        } else {
                            // A failed item ends the whole loop, and the airport pass below is
                            // then skipped as well.
                            resume = downloadItem(sku, false, returnCode, allowOffline, false, false, false, clearAll, baseWorker);
                        }
                    }
                }
            } catch (Throwable ex) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable closeError) {
                        ex.addSuppressed(closeError);
                    }
                }
                throw ex;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            app.util.AppUtils.recordCrash(e, true);
        }
        // Airports are handled only on a manual run without clearAll in which every destination
        // succeeded.
        if (!isAutoWork && !clearAll && resume && baseWorker.isRunning()) {
            DatabaseHelper2 instance2 = DatabaseHelper2.getInstance(context);
            try {
                TravelItemType transport = TravelItemType.TRANSPORT;
                // Collects arrival and departure IATA codes of Plane and Private Flight legs of
                // the main trip, lower-cased with an _airport suffix, so ABC becomes abc_airport.
                // A leg qualifies when it is not at status 10 or its index download row has
                // timestamp -1, and the union drops duplicates.
                cursor = instance2.rawQuery2(" select    (lower( ZTI_TRANSPORT.zarrival_iata) || '_airport')   as ZTITRA_ZDEPARTURE_IATA FROM ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.joinTripRoleRelation(transport) + " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  LEFT join zdatadownload on zdatadownload.zfile='index'  and zdatadownload.zsku=ZTITRA_ZDEPARTURE_IATA where  ZTI_TRIPROLE_RELATION.zismain=1  AND ( ZTI_TRANSPORT.ZDOWNLOADSTATUS!=10 or zdatadownload.ztimestamp =-1)  AND ifnull( ZTI_TRANSPORT.zarrival_iata, '') != ''  AND ifnull(ZTI_TRANSPORT.ztransport_type, '')   in (  'Plane'  , 'Private Flight')  union   select    (lower( ZTI_TRANSPORT.zdeparture_iata) || '_airport')   as ZTITRA_ZDEPARTURE_IATA FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.joinTripRelation("zvoyage", "ZTI_TRIPROLE_RELATION", transport) + " left join ZTI_TRANSPORT ON ZTI_TRANSPORT.ZID = ZTI_RELATION.ZTRIPITEMID  left join zdatadownload on zdatadownload.zfile='index'  and zdatadownload.zsku=ZTITRA_ZDEPARTURE_IATA WHERE  ZTI_TRIPROLE_RELATION.zismain=1  AND ( ZTI_TRANSPORT.ZDOWNLOADSTATUS!=10 or  zdatadownload.ztimestamp =-1)  AND ifnull( ZTI_TRANSPORT.zdeparture_iata, '') != ''  AND ifnull( ZTI_TRANSPORT.ztransport_type, '')   in (  'Plane'  , 'Private Flight')  GROUP BY  ZTITRA_ZDEPARTURE_IATA", null);
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext() && resume && baseWorker.isRunning()) {
                            // Each airport is downloaded with the airport flag set and destination
                            // id -1; a failure stops the loop.
                            resume = downloadItem(CursorReader.getString("ZTITRA_ZDEPARTURE_IATA", cursor), false, -1, allowOffline, true, false, false, false, baseWorker);
                        }
                    }
                } catch (Throwable ex) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            ex.addSuppressed(closeError);
                        }
                    }
                    throw ex;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                app.util.AppUtils.recordCrash(e, true);
            }
        }
    }

    @Override
    public final int getNotificationId() {
        return 132;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        // The worker's own run sends its input Data straight to runDownloadJob.
        return runDownloadJob(getInputData(), this);
    }

    @Override
    public final void onLocationUpdate(double[] dArr) {
    }

    public DownloadWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    /**
     * Decodes the job input and takes one of three paths: an auto_verify check, the whole-trip
     * pass when KEY_AI5 is 232, or a single guide sku from BCD_1. is_periodic is passed on as the
     * clearAll flag and as downloadItem's last flag. The result is 122 after trip passes and
     * successful downloads, 125 when a failed download finds the worker stopped, and 121 for other
     * failures.
     */
    public static ListenableWorker.Result runDownloadJob(Data parameter, BaseWorker baseWorker) {
        DownloadRecord pair;
        ListenableWorker.Result workResultCopy;
        boolean parameterBoolean1 = parameter.getBoolean("is_periodic", false);
        DatabaseHelper2 dbHelper = DatabaseHelper2.getInstance(baseWorker.getApplicationContext());

        // With auto_verify set, the job ends at once if the main trip is locked. A sync record
        // that is missing, has a negative status or is finished also ends it with 122, and only a
        // finished record with positive status runs an automatic trip pass first. An unfinished
        // record falls through to the paths below.
        if (parameter.getBoolean("auto_verify", false)) {
            if (TripHelper.isMainTripLocked(true, dbHelper)) {
                return buildResult(122);
            }
            pair = TripHelper.getSyncRecord(-1, dbHelper);
            if (pair == null || pair.status < 0 || pair.isFinished()) {
                if (pair != null && pair.status > 0 && pair.isFinished()) {
                    processTripDownloads(true, false, parameter.getBoolean("KEY_AI3", false), parameterBoolean1, baseWorker);
                }
                return buildResult(122);
            }
        }

        boolean parameterBoolean3 = parameter.getBoolean("KEY_AI4", false);
        if (parameter.getInt("KEY_AI5", -1) == 232) {
            processTripDownloads(false, parameterBoolean3, parameter.getBoolean("KEY_AI3", false), parameterBoolean1, baseWorker);
            return buildResult(122);
        }

        boolean parameterBoolean2 = parameter.getBoolean("KEY_AI2", false);
        String parameterString1 = parameter.getString("BCD_1");
        Context context3 = baseWorker.getApplicationContext();
        // With both KEY_AI4 and KEY_AI2 set, the stored index row for this sku is deleted first;
        // any error there is ignored.
        if (parameterBoolean3 && parameterBoolean2) {
            GuideDataStore instance = GuideDataStore.getInstance(context3);
            try {
                instance.deleteGuide(" delete from ZDATADOWNLOAD  where  zfile='index'  and zsku = '" + String.valueOf(parameterString1).replace("'", "''") + "'");
            } catch (Exception ignored) {
            }
        }
        // -20 marks a missing BCD_3, which is then replaced by the currently selected destination.
        int parameterInt = parameter.getInt("BCD_3", -20);
        if (parameterInt == -20) {
            parameterInt = TripHelper.getSelectedDestinationId(dbHelper);
        }
        boolean result = downloadItem(parameterString1, parameter.getBoolean("BCD_DL_NCP", true), parameterInt, parameterBoolean3, parameter.getBoolean("KEY_AI1", false), parameterBoolean2, true, parameterBoolean1, baseWorker);
        if (!result) {
            if (baseWorker.isStopped()) {
                return buildResult(125);
            } else {
                return buildResult(121);
            }
        } else {
            // A success gives 122 unless KEY_AI2 is set, the worker still runs and there is no
            // internet. In that case a 121 result is built that carries the rebuilt task's text
            // under BCD_51 and BCD_2 and its sku under BCD_1.
            if (!parameterBoolean2 || !baseWorker.isRunning() || app.util.AppUtils.hasInternetConnection(context3)) {
                workResultCopy = buildResult(122);
            } else {
                CityRequestParams buildPoiDownloadTask = GuideDataUtils.buildPoiDownloadTask(parameterString1, parameter.getBoolean("BCD_DL_NCP", true), parameterInt, TripHelper.getMainTripId(DatabaseHelper2.getInstance(context3)), parameter.getBoolean("KEY_AI1", false), parameterBoolean3, false, false, true, parameterBoolean1, baseWorker, context3);
                String str = "C103.1-" + buildPoiDownloadTask;
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                linkedHashMap.put("KEY_MODE", 121);
                linkedHashMap.put("BCD_51", str);
                linkedHashMap.put("BCD_2", str);
                linkedHashMap.put("BCD_1", buildPoiDownloadTask.sku);
                Data WorkInputDataCompat = new Data(linkedHashMap);
                TripUtils.serializeInputData(WorkInputDataCompat);
                workResultCopy = ListenableWorker.Result.success(WorkInputDataCompat);
            }
            return workResultCopy;
        }
    }
}
