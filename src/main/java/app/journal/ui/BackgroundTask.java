/*
 * Runs one of many small jobs for the journal, map, expense, PDF and trip screens, with taskType
 * choosing the job in each of three phases. onPrepareInternal shows a progress indicator or
 * disables a control for a few jobs. loadInBackground does the database, network, PDF or map work
 * and returns a result object. onRelease takes that result and updates the owner. owner and param
 * are set once in a constructor and read by all three phases, and each case casts them to its own
 * types, so a caller must pair each taskType with owner and param objects of the matching kinds.
 */
package app.journal.ui;

import app.remote.ApiEndpoints;
import app.http.HttpClient;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;


import app.poi2.GroupInfo;

import app.api.TravelApi;

import app.media.BasePlayer;

import images.ImageHolder;

import app.map.browser2.GoogleMapBrowserFragment;
import app.map.browser2.MapBrowserSkFragment;

import callbacks.TaskCallback;


import com.bumptech.glide.Priority;
import com.ceag.app.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.map.google.GoogleMtripMap;
import com.velbevik.receiver.UserReviewBroadcastReceiver;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.email.ForwardEmailView;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.userreview.UserReviewActivity;
import com.velbevik.view.more.help.MorePanelHelpFragment;
import com.velbevik.view.settings.info.GeneralInfoActivity;
import com.velbevik.view.settings.info.GeneralInfoFragment;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.view.travel.segment.TripCreateFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.travel.UserReviewWorker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;

import app.cursor.CursorReader;
import androidx.work.ExistingWorkPolicy;

import app.remote.ImageUrls;
import config.ServerConfig;

import app.database.DatabaseAccessor;
import app.database.MultiWrapper;
import app.database.DatabaseHelper2;

import app.document.Document;

import app.api.DocumentApi;


import app.model2.TripStop;

import app.expense3.ExpenseListDialog;
import app.expense3.ExpenseDataObserver;
import app.expense3.ExpenseSummary;

import app.expense.Expense;


import app.journal6.EntryClickListener;
import app.journal6.PhotoViewHolder;

import app.geo.GeoPoint;

import gpx.GpxParser;

import gpxmodel.GpxTrkSeg;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import app.article.ArticleItem;

import app.util6.AppHelpers;

import app.airport.CarTripDialog;

import app.util2.AppHelper;

import app.imagemenu.ImageLoader;

import app.imagemenu.ImageCallback;

import app.search3.SearchResult;

import app.itinerary.dialog.SaveItineraryDialog;

import app.viewmodel8.RefreshViewModel;

import subjects.SubjectItem;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.journal.ui2.DialogLauncher;
import app.journal.ui2.JournalFragment;

import app.launcher.ActivityLauncher;

import app.map3.BaseMapFragment;
import app.map3.BaseMapFragment2;

import app.map.control.MapController;

import app.model.AccommodationModel;
import app.bounds.BoundsFilter;

import app.map.marker.MapMarkers;
import app.map.marker.MarkerMapFragment;

import app.poi2.ArticleDescription;
import model.Guide;
import app.poi2.JournalStore;
import app.poi2.JournalQueries;
import app.poi2.MapAnnotation;
import app.poi2.Poi;
import app.poi2.Trip;
import model.UpsellInfo;
import model.VisitDao;

import app.nav.NavigationHelper;


import app.api.ApiResponse;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

import app.pdf.PdfPageFragment;
import app.pdf.PdfViewerFragment;

import app.trip2.TravelPeriod;

import app.photoviewer.PhotoViewerFragment;

import app.picture.FullScreenPictureFragment;

import results.MarkersResult;
import results.PolylineResult;

import routes.RouteSegment;

import runnables.RouteRunnable;


import app.map.subject.MapSubjectFragment;


import app.time.TimeUtils;

import app.location.worker.TravelHelper;


import app.task.RefreshableModel;

import app.util.Analytics;
import app.util.Analytics2;
import util.AppUtils;
import app.util.BoundsFactory;
import app.util.EventParams;
import app.util.FontUtils;
import app.util.UserSession;

import androidx.work.Data;

import zoom.ZoomAttacher;
import com.github.chrisbanes.photoview.PhotoView;
import app.ui.util.ClickDispatcher;

/**
 * Runs one of several small background jobs; taskType selects the job, owner is the
 * component that started it and param carries its input.
 */
public final class BackgroundTask extends BasePlayer {
    /**
     * Selects the case taken in loadInBackground, onRelease and onPrepareInternal. A value with no
     * case in loadInBackground, such as 29, falls to its default branch, which treats owner as a
     * RefreshViewModel.
     */
    public final int taskType;
    /**
     * Input of the job, whose type depends on taskType: an Expense for 1, a Cursor for 18 and 20,
     * a Context for 9 and 26, a FragmentActivity for 13. Some cases read it only in onRelease,
     * such as the View made visible in cases 8 and 25.
     */
    public final Object param;
    /**
     * Component that started the job and receives its result. Most onRelease cases check it with
     * isFragmentGone or isActivityGone before touching its views, because it can close while the
     * job runs.
     */
    public final Object owner;

    /**
     * Stores the Context as param, for jobs whose only input is a context, such as 9 and 26.
     */
    public BackgroundTask(int type, Context context, Object owner) {
        this.taskType = type;
        this.param = context;
        this.owner = owner;
    }

    /**
     * General constructor. The argument order differs from the first one (owner, param, then
     * type), so callers must not swap them.
     */
    public BackgroundTask(Object owner, Object param, int type) {
        this.taskType = type;
        this.owner = owner;
        this.param = param;
    }

    /**
     * Builds the page-render job 11, with the page fragment as owner and the viewer that holds the
     * open PdfRenderer as param.
     */
    public BackgroundTask(PdfPageFragment fragment, PdfViewerFragment viewer, TaskCallback callback) {
        this.taskType = 11;
        this.owner = fragment;
        this.param = viewer;
    }

    /**
     * Loads a shared itinerary from param into the local database for job 28. It loads the Trip by
     * share id and overwrites its fields, marking it main and active. It then deletes the trips
     * tied to the selected guide and any visits left without a trip, saves the trip, and inserts
     * one visit per JSON entry inside one transaction. It returns false if any exception escapes.
     * If the activity finishes midway, the remaining steps are skipped but it still returns true.
     */
    private Object saveItinerary() {
        TravelPeriod pd = (TravelPeriod) this.param;
        ItineraryLoadActivity trip = (ItineraryLoadActivity) this.owner;
        DatabaseHelper2 db = trip.getDb();
        try {
            int id = pd.id;
            org.json.JSONArray visits = pd.visits;
            Trip travelperiod = Trip.loadByShareId(id, db);
            travelperiod.currentPeriod = 1;
            travelperiod.currentDayNumber = 1;
            travelperiod.name = pd.name;
            travelperiod.startDate = pd.startDate;
            travelperiod.endDate = pd.endDate;
            travelperiod.main = true;
            travelperiod.active = true;
            travelperiod.shareId = pd.id;
            travelperiod.userId = pd.userId;
            // A non-empty identifier gives the trip a web page. For example, identifier abc
            // becomes webBaseUrl followed by /trip/abc. An empty or null one leaves webPage as
            // loaded.
            String sightseeing = pd.identifier;

            if (sightseeing != null && sightseeing.length() > 0) {
                travelperiod.webPage = ServerConfig.webBaseUrl + "/trip/" + sightseeing;
            }

            // Failures in this cleanup are swallowed, so the save below still runs even if the old
            // rows could not be removed.
            try {
                // Drop the trips of the selected guide and the visits left without a trip
                db.deleteRows("ztrip", " zguide = ("
                        + "  select zidmtrip "
                        + " from zguide "
                        + " where "
                        + " zisselected=1 "
                        + " limit 1 "
                        + " )", null);
                // This must run after the trip delete: the left join then finds visits whose trip
                // row was just removed, since their ztrip.z_pk is null.
                db.deleteRows("zvisit", ""
                        + " zvisit.z_pk in ( "
                        + "  select zvisit.z_pk "
                        + " from zvisit "
                        + " left join ztrip on ztrip.z_pk=zvisit.ztrip "
                        + " where ztrip.z_pk is null"
                        + " )", null);

            } catch (Throwable t) {
                //ignore
            }
            // Drops the cached current trip, which no longer matches the rows being replaced.
            Trip.current = null;
            // Each isFinishing check lets a closing activity stop the job between steps. Steps
            // already done stay written, and the method still returns true.
            if (!trip.isFinishing()) {
                Trip.save(travelperiod, false, true, db);
                int periodcnt = visits.length();
                // The local key of the trip just saved, found again by its share id, is what every
                // inserted visit is linked to.
                int guideId = Trip.findPkByShareId(travelperiod.shareId, db);

                if (!trip.isFinishing()) {

                    // setTransactionSuccessful is reached only when the loop ends without the
                    // activity finishing. endTransaction runs in finally in every case, including
                    // when an insert throws.
                    db.beginTransaction();
                    try {

                    for (int i = 0; i < periodcnt && !trip.isFinishing(); i++) {
                        JSONObject period = visits.optJSONObject(i);
                        // A missing key gives -1 for both POI ids. poiidlocal maps the shared user
                        // POI id to its local id.
                        int poipkref = AppUtils.getInt(-1, "poi_id", period);
                        int poiidshare = AppUtils.getInt(-1, "user_poi_id", period);
                        String poiidlocal = Poi.getLocalId(AppUtils.getInt(-1, "user_poi_id", period), db);

                        // A missing day_number falls back to 1. A missing period_type_id or
                        // order_in_period falls back to optInt's default of 0.
                        int day = AppUtils.getInt(1, "day_number", period);
                        int visitkey = period.optInt("period_type_id");
                        int sortOrder = period.optInt("order_in_period");

                        VisitDao.insertVisit(poipkref, poiidshare, poiidlocal, day, visitkey, sortOrder, guideId, db);

                    }

                    if (!trip.isFinishing()) {
                        db.setTransactionSuccessful();
                    }
                    } finally {
                        db.endTransaction();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for example from a null visits array, gives false. onRelease then
            // only hides progress and re-enables refresh, without opening the itinerary.
            return false;
        }

        return true;
    }

    private void noOp() {}

    /**
     * Does the job's main work and returns its result, which onRelease receives and casts to the
     * type its case expects. null is the usual result for nothing to show. Every Throwable,
     * checked or not, leaves through rethrow unchanged, not wrapped.
     */
    @Override
    public Object loadInBackground() throws InterruptedException {
        try {
            Object owner = this.owner;
            Object param = this.param;
            switch (this.taskType) {
                // Deletes an expense on the server. The local row is removed only after the server
                // reply passes ApiResponse.isOk. Returns TRUE or FALSE, which onRelease uses to
                // choose between re-syncing and recomputing the total.
                case 1:
                    {
                        Context context = ((ExpenseListDialog) owner).getContext();
                        Expense expense = (Expense) param;
                        // The path is built from the voyage id and the server id. For example,
                        // voyageId 5 and serverId 9 give /5/expenses/9 under the API host, before
                        // ApiEndpoints.url processes it.
                        String url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/expenses/%d", "https",
                                ServerConfig.apiHost, expense.voyageId, expense.serverId));
                        Boolean deleted;
                        if (ApiResponse.isOk(HttpClient.sendRequest("DELETE", url, UserSession.getAuthToken(context), "",
                                true, context))) {
                            DatabaseAccessor database = DatabaseHelper2.getInstance(context);
                            // The local row is deleted by server id first. The && short-circuits,
                            // so a serverId of 0 or less skips that delete. The local-id delete
                            // runs only when that happens or when the first delete reports
                            // nothing, and only if a local id exists.
                            boolean deletedById = expense.serverId > 0
                                    && database.provider.deleteRows("ZEXPENSE", "zidmtrip=" + expense.serverId, null);
                            if (!deletedById && !AppUtils.isEmpty(expense.localId)) {
                                database.deleteWhere("ZEXPENSE", "ZLOCALID='" + expense.localId + "'");
                            }
                            deleted = Boolean.TRUE;
                        } else {
                            deleted = Boolean.FALSE;
                        }
                        return deleted;
                    }
                // Asks the server to email the expense report. The ExpenseSummary fields are
                // reused: amount holds the voyage id, date the email address and category the
                // language. Any failure, even while building the body, returns null, which
                // onRelease shows as the error message.
                case 2:
                    {
                        ExpenseSummary request = (ExpenseSummary) param;
                        int voyageId = request.amount;
                        String email = request.date;
                        String language = request.category;
                        Context context = ((ExpenseListDialog) owner).getContext();
                        ApiResponse response;
                        try {
                            String url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/expenses/send_to_email",
                                    "https", ServerConfig.apiHost, Integer.valueOf(voyageId)));
                            JSONObject body = new JSONObject();
                            body.put("email", email);
                            body.put("language", language);
                            response = HttpClient.sendJsonRequest("POST", url, UserSession.getAuthToken(context), body,
                                    true, context);
                        } catch (Throwable e) {
                            response = null;
                        }
                        return response;
                    }
                // Flips whether a subject shows on the map. The stored flag becomes the opposite
                // of item.showOnMap and is written only for the subject configuration of the
                // selected guide. A negative subjectId writes nothing. The result is always null,
                // and onRelease refreshes the fragment either way.
                case 4:
                    {
                        SubjectItem item = (SubjectItem) param;
                        int id = item.subjectId;
                        boolean shownOnMap = item.showOnMap;
                        DatabaseAccessor database = ((MapSubjectFragment) owner).getDatabaseHelper();
                        if (id >= 0) {
                            ContentValues values = new ContentValues();
                            values.put("ZSHOW_ON_MAP", !shownOnMap ? "1" : "0");
                            database.update("ZSUBJECTCONFITEM",
                                    "ZSUBJECT=" + id
                                    + " AND zsubjectconf=(select zsubjectconf from zguide WHERE  zisselected=1 limit 1) ",
                                    values, null);
                        }
                        return null;
                    }
                case 5:
                    // Checks whether the selected guide is downloaded. onRelease uses the answer
                    // to choose the camera bounds.
                    return Guide.isDownloaded(Guide.getSelectedId(((MarkerMapFragment) owner).getPreferences()));
                // Soft-deletes a journal entry. Its media file is removed first if the entry is
                // found, then the row is marked zremoved with a fresh update time instead of being
                // deleted. Returns true when the update matched at least one row for that local
                // id.
                case 6:
                    {
                        DatabaseHelper2 database = ((DialogLauncher) owner).fragment.getPreferences();
                        String localId = (String) param;
                        TripStop entry = JournalQueries.findEntryById(localId, database);
                        if (entry != null) {
                            String filePath = entry.imageFileName;
                            JournalQueries.deleteMediaFile(database.context, filePath);
                        }
                        ContentValues values = new ContentValues();
                        values.put("zremoved", "1");
                        values.put("ZUPDATEDAT", Long.valueOf(TimeUtils.now()));
                        return database.update("ZJOURNALENTRY", " ZJOURNALENTRY.zidlocal=? ", values,
                                new String[]{localId}) > 0;
                    }
                // Imports the picked media Uri into the main journal after a fixed 1.5 second
                // pause. If the fragment is gone once the pause ends, nothing is imported and null
                // is returned.
                case 7:
                    {
                        Thread.sleep(1500L);
                        Fragment fragment = (JournalFragment) owner;
                        TripStop entry;
                        if (GuideDataUtils.isFragmentGone(fragment)) {
                            entry = null;
                        } else {
                            DatabaseHelper2 database = DatabaseHelper2.getInstance(fragment.getContext());
                            // The main journal's local id is what the new TripStop is attached to.
                            String journalLocalId = JournalStore.loadMainJournal(true, database).idLocal;
                            FragmentActivity activity = fragment.getActivity();
                            Uri uri = (Uri) param;
                            entry = JournalQueries.importMedia(new TripStop(uri, 1, journalLocalId, activity), uri,
                                    false, false, fragment.getActivity());
                        }
                        return entry;
                    }
                // Checks whether the main trip can be acted on. onRelease makes param's view
                // visible only for TRUE.
                case 8:
                    return com.bumptech.glide.TripHelper.canActOnMainTrip(((CarTripDialog) owner).getAppState());
                // Looks up upsell info for the selected guide. onRelease shows its place count.
                case 9:
                    {
                        Context context = (Context) param;
                        return AppHelpers.getUpsellInfo(context, Guide.getSelectedId(DatabaseHelper2.getInstance(context)));
                    }
                // Loads the description of the help topic in param. onRelease falls back to the
                // topic's own title when the description or its subject is missing.
                case 10:
                    return ArticleDescription.findDescription(((ArticleItem) param).id, ((MorePanelHelpFragment) owner).getPreferences());
                // Renders one PDF page into a new bitmap sized by the page fragment. Any exception
                // while opening or rendering gives null. The page is closed in finally, also after
                // a successful return. Running out of memory, which the inner catch does not take,
                // is logged by the outer catch and also gives null. For a null bitmap, onRelease
                // only hides the progress bar.
                case 11:
                    {
                        PdfPageFragment mainFragment = (PdfPageFragment) owner;
                        PdfViewerFragment mainFragment2 = (PdfViewerFragment) param;
                        try {
                            try {
                                int documentId = mainFragment.imageFileId;
                                int pageIndex = mainFragment.index;
                                PdfRenderer pdfRenderer = mainFragment2.renderer;
                                // The page is opened only when the viewer has a renderer and that
                                // renderer is for the same file id as this page fragment.
                                // Otherwise the page would come from a different document, so null
                                // is used.
                                PdfRenderer.Page openPage = (pdfRenderer == null || mainFragment2.fileId != documentId)
                                        ? null : pdfRenderer.openPage(pageIndex);
                                if (openPage != null) {
                                    try {
                                        Bitmap createBitmap = Bitmap.createBitmap(mainFragment.width, mainFragment.height,
                                                mainFragment.mConfig);
                                        openPage.render(createBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                        return createBitmap;
                                    } finally {
                                        openPage.close();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        } catch (OutOfMemoryError oom) {
                            Analytics2.logError("Memory issue while loading " + mainFragment2.imageFileName);
                        }
                        return null;
                    }
                // Resolves the viewer's document from its file id and presigned URL. onRelease
                // ignores the returned value and reopens the viewer's renderer.
                case 12:
                    {
                        PdfViewerFragment viewer = (PdfViewerFragment) owner;
                        int documentId = viewer.fileId;
                        String url = viewer.presignedUrl;
                        Context context = viewer.getContext();
                        // param is the file that DocumentApi downloads the document to.
                        return DocumentApi.resolveDocumentUrl(documentId, url, (String) param, context);
                    }
                // Downloads the main journal as a PDF and wraps it in a share intent. The file is
                // saved as journals/<id>.pdf under the app root path, so journal 42 becomes
                // journals/42.pdf. A journal id below 1 skips the download, and null is returned.
                case 13:
                    {
                        DatabaseHelper2 database = DatabaseHelper2
                                .getInstance(((FragmentActivity) param).getApplicationContext());
                        int journalId = JournalStore.loadMainJournal(false, database).id;
                        if (journalId >= 1) {
                            Context currentContext = database.context;
                            String localPath = String.format(ImageUrls.usLocale, "%s/journals/%d.pdf",
                                    AppPaths.getInstance(currentContext).getRootPath(), journalId);
                            String url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/v1/travelers/%d/journals/%d/pdf",
                                    "https", "api1.tripservice.example", UserSession.getUserId(currentContext),
                                    journalId));
                            ApiResponse response = HttpClient.downloadToFile(url,
                                    UserSession.getAuthToken(currentContext), localPath, currentContext);
                            if (response.isSuccessful()) {
                                // The response data is used as the path of the downloaded file. An
                                // empty value gives no intent, and onRelease only hides the
                                // progress.
                                String nameAsLink = (String) response.data;
                                if (!AppUtils.isEmpty(nameAsLink)) {
                                    Intent intent2 = new Intent("android.intent.action.SEND");
                                    intent2.setFlags(1073741824);
                                    intent2.addFlags(1);
                                    intent2.setType("application/pdf");
                                    File file = new File(nameAsLink);
                                    // The stream extra carries a Uri built by
                                    // AppUtils.getUriForFile for that path, not the path string
                                    // itself.
                                    intent2.putExtra("android.intent.extra.STREAM",
                                            AppUtils.getUriForFile(database.context, file));
                                    return intent2;
                                }
                            }
                        }
                        return null;
                    }
                // Builds a share intent for the picture path in param. onRelease starts it only
                // when it is not null.
                case 14:
                    return ((PhotoViewerFragment) owner).createShareIntent((String) param);
                // Renames the current trip only when the new name differs other than by letter
                // case. The ZTRIP row is updated by primary key if it exists, else by share id;
                // otherwise a new row is inserted holding only the name and update time. Database
                // errors are swallowed. The result is always null, and onRelease enqueues the save
                // work whatever happened here.
                case 15:
                    {
                        DatabaseHelper2 database = ((SaveItineraryDialog) owner).getAppState();
                        Trip trip4 = Trip.fetchCurrent(true, database);
                        String currentName = trip4.name;
                        String newName = (String) param;
                        if (!newName.equalsIgnoreCase(currentName)) {
                            trip4.name = newName;
                            int voyageId = trip4.pk;
                            int itemId = trip4.shareId;
                            ContentValues values = new ContentValues();
                            try {
                                values.put("ZNAME", newName);
                                values.put("ZUPDATEDAT", Long.valueOf(TimeUtils.now()));
                                if (Trip.existsByPk(voyageId, database)) {
                                    database.update("ZTRIP", "Z_PK=" + voyageId, values, null);
                                } else if (Trip.existsByShareId(itemId, database)) {
                                    database.update("ZTRIP", "ZIDSHARE=" + itemId, values, null);
                                } else {
                                    database.insert("ZTRIP", values);
                                }
                                // The cached Trip.current gets the new name as well, so readers of
                                // that cached object see the rename without reloading.
                                Trip current = Trip.current;
                                if (current != null) {
                                    current.name = newName;
                                }
                            } catch (Throwable th2) {
                            }
                            values.clear();
                        }
                        return null;
                    }
                // Builds numbered markers and a semi-transparent red route line from the visit
                // cursor. Rows with invalid coordinates and accommodation rows are left out of
                // both. A fragment that is already gone gives null. One that closes during the
                // loop ends the loop, and what was built so far is returned.
                case 18:
                    {
                        Fragment mainFragment4 = (GoogleMapBrowserFragment) owner;
                        PolylineResult polylineResult;
                        if (GuideDataUtils.isFragmentGone(mainFragment4)) {
                            polylineResult = null;
                        } else {
                            ArrayList markers = new ArrayList<>();
                            PolylineOptions options = new PolylineOptions();
                            options.color(Color.argb(100, 255, 0, 0));
                            options.width(5.0f);
                            options.visible(true);
                            Context context2 = mainFragment4.getContext();
                            Cursor cursor4 = (Cursor) param;
                            // moveToNext continues from the cursor's current position, so the
                            // cursor is rewound first and the loop starts at the first row even
                            // when the cursor was read before.
                            DatabaseHelper2.rewindCursor(cursor4);
                            while (cursor4 != null && cursor4.moveToNext() && !GuideDataUtils.isFragmentGone(mainFragment4)) {
                                double latitude = CursorReader.getDouble("ZA_ZLATITUDE", cursor4);
                                double longitude = CursorReader.getDouble("ZA_ZLONGITUDE", cursor4);
                                if (!TravelHelper.isValidLatLng(latitude, longitude)
                                        || CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor4) == 1) {
                                    continue;
                                }
                                // The number is the cursor row position plus one, so skipped rows
                                // leave gaps. For example, if the row at position 1 is an
                                // accommodation, the markers read 1, 3, 4.
                                int visitOrder = cursor4.getPosition() + 1;
                                int visitId = CursorReader.getInt("_id", cursor4);
                                String poiName = CursorReader.getString("ZA_ZNAME", cursor4);
                                int subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor4);
                                LatLng newPos = new LatLng(latitude, longitude);
                                options.add(newPos);
                                // The snippet packs five comma-separated values in a fixed order:
                                // visit id, the ZA_ZIDMTRIP value, subject id, the main color
                                // parsed with 0 as fallback, and the symbol. Anchors of 0.5 and
                                // 1.0 put the bottom centre of the icon and of the info window on
                                // the position.
                                markers.add(new MarkerOptions().position(newPos)
                                        .icon(BitmapDescriptorFactory.fromBitmap(BoundsFactory.createNumberBitmap(
                                        AppHelper.markerBackground(context2),
                                        com.google.android.gms.maps.model.SharedHelpers.prefixed(visitOrder, ""),
                                        (int) AppUtils.dpToPx(20, mainFragment4.getResources().getDisplayMetrics()))))
                                        .snippet(visitId + "," + CursorReader.getInt("ZA_ZIDMTRIP", cursor4) + "," + subjectId + ","
                                        + AppUtils.parseColor(0, CursorReader.getString("ZA_MAINCOLOR", cursor4)) + ","
                                        + CursorReader.getString("ZSYMBOL", cursor4))
                                        .title(poiName).anchor(0.5f, 1.0f).infoWindowAnchor(0.5f, 1.0f));
                            }
                            polylineResult = new PolylineResult(markers, options);
                        }
                        return polylineResult;
                    }
                // Rebuilds the numbered visit annotations for the annotation-based map view. Fixed
                // annotations already on the map are collected and marked removed. Then each valid
                // cursor row adds its coordinate, if inside the current map bounds or when there
                // are none. Only non-accommodation rows also add a new fixed text marker. Unlike
                // case 18, accommodation rows still count toward the coordinates.
                case 20:
                    {
                        ArrayList coordinates = new ArrayList<>();
                        ArrayList markers2 = new ArrayList<>(200);
                        MapBrowserSkFragment mainFragment6 = (MapBrowserSkFragment) owner;
                        for (SKAnnotation annotation : ((SKMapSurfaceViewIMap) mainFragment6.mapView).getAllAnnotations()) {
                            // The fragment is checked on every annotation, so closing during the
                            // scan returns null before any cursor work.
                            if (GuideDataUtils.isFragmentGone(mainFragment6)) {
                                return null;
                            }
                            if (annotation instanceof MapAnnotation) {
                                MapAnnotation markerWrapper = (MapAnnotation) annotation;
                                if (!markerWrapper.fixed) {
                                    continue;
                                }
                                // Non-fixed annotations are left alone. Fixed ones stay in the
                                // result list with removed set, so the result carries both the old
                                // markers to drop and the new ones to add.
                                markerWrapper.removed = true;
                                markers2.add(markerWrapper);
                            }
                        }
                        if (!GuideDataUtils.isFragmentGone(mainFragment6)) {
                            BoundsFilter rect = ((SKMapSurfaceViewIMap) mainFragment6.mapView).getMapDef();
                            Cursor cursor7 = (Cursor) param;
                            DatabaseHelper2.rewindCursor(cursor7);
                            while (cursor7 != null && cursor7.moveToNext() && !GuideDataUtils.isFragmentGone(mainFragment6)) {
                                double d3 = CursorReader.getDouble("ZA_ZLATITUDE", cursor7);
                                double d4 = CursorReader.getDouble("ZA_ZLONGITUDE", cursor7);
                                if (!TravelHelper.isValidLatLng(d3, d4)) {
                                    continue;
                                }
                                if (rect == null || rect.contains(d3, d4)) {
                                    coordinates.add(new SKCoordinate(d3, d4));
                                }
                                if (CursorReader.getInt("ZPERIODTYPE_ZISACCOMMODATION", cursor7) == 1) {
                                    continue;
                                }
                                // As in case 18, the label is the row position plus one, so
                                // skipped rows leave gaps in the numbering.
                                int num = cursor7.getPosition() + 1;
                                int visitId2 = CursorReader.getInt("_id", cursor7);
                                int color = mainFragment6.unselectedCenterColor;
                                String label = "" + num;
                                mainFragment6.getContext();
                                HashMap typefaces = FontUtils.typefaces;
                                Typeface typeface = Typeface.DEFAULT;
                                MapAnnotation markerWrapper2 = app.util.AppUtils.createTextMarker(d3, d4, visitId2, color,
                                        mainFragment6.getContext(), typeface, label, false);
                                markerWrapper2.fixed = true;
                                markerWrapper2.order = num;
                                // If MapAnnotation equality matches the new marker to an old one,
                                // remove drops that flagged entry, so the same visit is not both
                                // removed and added. Otherwise remove finds nothing and the new
                                // marker is just appended.
                                markers2.remove(markerWrapper2);
                                markers2.add(markerWrapper2);
                            }
                            return new MarkersResult(markers2, coordinates);
                        }
                        return null;
                    }
                case 22:
                    // Hands param to the owner's own transformValue. onRelease posts the result to
                    // the owner's LiveData.
                    return ((BasePlayer) owner).transformValue(param);
                case 23:
                    // Loads the current trip for the Application in param. onRelease publishes it
                    // to the owner.
                    return Trip.fetchCurrent(false, DatabaseHelper2.getInstance((Application) param));
                // Returns the agency's forwarding address and the user's profile email as a
                // two-element array. It returns null when there is no agency or either value is
                // empty. onRelease shows the forward-email view only for a non-null pair.
                case 25:
                    {
                        String agencyName = "";
                        Context context = ((TripCreateFragment) owner).getContext();
                        GroupInfo agency = GroupInfo.loadCurrent(DatabaseHelper2.getInstance(context));
                        if (agency != null) {
                            agencyName = agency.forwardEmail;
                        }
                        if (!AppUtils.isEmpty(agencyName)) {
                            String email = UserSession.getInstance(context).getProfile(context).email;
                            if (!AppUtils.isEmpty(email)) {
                                return new String[]{agencyName, email};
                            }
                        }
                        return null;
                    }
                // Decides whether to remind the user to review today's activities. The result is
                // FALSE when the main trip is locked, when the agency cannot review activities,
                // when today is outside the main trip's days, or when the query fails. Otherwise
                // it is TRUE only if the query finds a reviewable POI on the main trip role whose
                // review has no text and a zidshare of 0.
                case 26:
                    {
                        DatabaseHelper2 dbAsAsyncTask3 = DatabaseHelper2.getInstance((Context) param);
                        Boolean result;
                        if (com.bumptech.glide.TripHelper.isMainTripLocked(true, dbAsAsyncTask3)) {
                            result = Boolean.FALSE;
                        } else {
                            GroupInfo agency = GroupInfo.loadCurrent(dbAsAsyncTask3);
                            if (agency != null && agency.canReviewActivities) {
                                LocalDateTime[] localDateTimes = com.bumptech.glide.TripHelper.getMainTripDays(dbAsAsyncTask3);
                                boolean hasPendingReviews;
                                if (localDateTimes != null
                                        && TimeUtils.isBetween(TimeUtils.nowDateTime(), localDateTimes[0], localDateTimes[1])) {
                                    try {
                                        Cursor reviewReader = dbAsAsyncTask3
                                                .rawQuery(" select ZPOI.Z_PK  FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  left join ztrip on ztrip.zidshare=zvoyage.zmaintrip  " +
                                                        "left JOIN ZTI_VISIT_RELATION ON ZTI_VISIT_RELATION.ZVOYAGEID=ZVOYAGE.ZIDMTRIP AND ZTI_VISIT_RELATION.ZTRIPROLEID=ZTI_TRIPROLE_RELATION.ZTRIPROLEID " +
                                                        "left JOIN ZVISIT ON ZVISIT.Z_PK=ZTI_VISIT_RELATION.ZVISITPK  " +
                                                        "left join zpoi on zpoi.zidshare=zvisit.zpoiidshare and zpoi.zidmtrip=zvisit.zpoi  and zpoi.ZIDLOCAL=zvisit.ZPOIIDLOCAL " + TravelHelper.buildUserReviewJoin(dbAsAsyncTask3.context) + " where  ZTI_TRIPROLE_RELATION.zismain=1  and ZPOI.zreviewable=1 and ifnull(ZUSERREVIEW.ztext,'')==''  and ZUSERREVIEW.zidshare=0 limit 1 ", null);
                                        boolean available;
                                        // The cursor is closed on the normal path and also when
                                        // reading it throws. A failure to close during that throw
                                        // is added as suppressed, so the original error is kept,
                                        // and the outer catch turns it into false.
                                        if (reviewReader != null) {
                                            try {
                                                available = reviewReader.moveToFirst() && reviewReader.getInt(0) > 0;
                                            } catch (Throwable th) {
                                                try {
                                                    reviewReader.close();
                                                } catch (Throwable th3) {
                                                    th.addSuppressed(th3);
                                                }
                                                throw th;
                                            }
                                        } else {
                                            available = false;
                                        }
                                        if (reviewReader != null) {
                                            reviewReader.close();
                                        }
                                        hasPendingReviews = available;
                                    } catch (Exception e2) {
                                        hasPendingReviews = false;
                                    }
                                } else {
                                    hasPendingReviews = false;
                                }
                                result = hasPendingReviews;
                            } else {
                                result = Boolean.FALSE;
                            }
                        }
                        return result;
                    }
                // Fetches data for the segment named by the segmentId and segmentType arguments on
                // the main trip. A successful body is parsed as JSON, otherwise the result is
                // null. A body that is not valid JSON throws, and rethrow passes that on.
                // onRelease then loads the front or back image URL from it.
                case 27:
                    {
                        Fragment mainFragment8 = (FullScreenPictureFragment) owner;
                        Context context = mainFragment8.getContext();
                        BaseBundle arguments = mainFragment8.getArguments();
                        ApiResponse response = TravelApi.getSegmentVcc(context,
                                com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context)),
                                arguments.getInt("segmentId"), arguments.getString("segmentType"));
                        return ApiResponse.isOk(response) ? new JSONObject((String) response.data) : null;
                    }
                case 28:
                    // Saves the itinerary in param. onRelease opens it when the Boolean result is
                    // true.
                    return saveItinerary();
                // Any taskType with no case above, such as 29, calls the view model's load with
                // param and the application. onRelease's case 29 publishes that result.
                default:
                    {
                        RefreshViewModel itineraryRefreshViewModel = (RefreshViewModel) owner;
                        return itineraryRefreshViewModel.viewModel.load(param,
                                itineraryRefreshViewModel.application);
                    }
            }
        } catch (Throwable thrown) {
            // Goes through rethrow, so the original exception keeps its type and is thrown as it
            // is.
            throw rethrow(thrown);
        }
    }

    /**
     * Applies a finished job's result to its owner. Most cases first check that the owner fragment
     * or activity still exists, because it may have closed while the job ran. Cases 9, 22, 23, 26
     * and 29 act without that check, and case 7 hands the check-free call to
     * JournalFragment.handlePictureResult.
     */
    @Override
    public void onRelease(Object result) {
        int missingId = -1;
        switch (this.taskType) {
            // For TRUE, the expense work is enqueued with REPLACE when ensureNetworkOrDefer
            // returns true, so any pending run of that unique work is swapped for a new one;
            // otherwise the refresh spinner is stopped. FALSE only recomputes the total, and null
            // does nothing.
            case 1:
                {
                    Boolean deleted = (Boolean) result;
                    ExpenseListDialog expenseListDialog = (ExpenseListDialog) owner;
                    if (!GuideDataUtils.isFragmentGone(expenseListDialog) && deleted != null) {
                        if (deleted) {
                            if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet,
                                    expenseListDialog)) {
                                LifecycleOwner viewLifecycleOwner = expenseListDialog.getViewLifecycleOwner();
                                ExpenseDataObserver query = expenseListDialog.workObserver;
                                Context context = expenseListDialog.getContext();
                                ExpenseWorker.enqueueExpenseWork(ExistingWorkPolicy.REPLACE, viewLifecycleOwner, query, context);
                            } else {
                                expenseListDialog.swipeRefresh.setRefreshing(false);
                            }
                        } else {
                            expenseListDialog.updateTotal();
                        }
                    }
                    return;
                }
            // A null response, which comes from any exception in the background, counts as failure
            // along with unsuccessful replies. The send button stops loading in both cases.
            case 2:
                {
                    ApiResponse response = (ApiResponse) result;
                    ExpenseListDialog expenseListDialog2 = (ExpenseListDialog) owner;
                    if (!GuideDataUtils.isFragmentGone(expenseListDialog2)) {
                        if (response != null && response.isSuccessful()) {
                            app.support2.TripQueries.showSnackbarRes(expenseListDialog2.feedbackView, R.string.The_expense_report_has_been_sent);
                        } else {
                            app.support2.TripQueries.showSnackbarRes(expenseListDialog2.feedbackView,
                                    R.string.There_was_an_error_while_sending_your_expense_report);
                        }
                        WaitingButton waitingButton = expenseListDialog2.sendButton;
                        if (waitingButton != null) {
                            waitingButton.stopLoading();
                        }
                    }
                    return;
                }
            // TRUE hides param's view. FALSE shows it and sends its clicks to the map fragment
            // with code 21. null leaves the view as it is.
            case 3:
                {
                    Boolean hidden = (Boolean) result;
                    if (hidden != null) {
                        BaseMapFragment mapFragment = (BaseMapFragment) owner;
                        if (!GuideDataUtils.isFragmentGone(mapFragment)) {
                            View view = (View) param;
                            if (hidden) {
                                view.setVisibility(View.GONE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                                view.setOnClickListener(new ClickDispatcher(mapFragment, 21));
                            }
                        }
                    }
                    return;
                }
            // Refreshes the subject list and sends a DialogResult event with code 2 through the
            // activity's analytics view model. This runs after every toggle, since the background
            // step always returns null.
            case 4:
                {
                    MapSubjectFragment subjectFragment = (MapSubjectFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(subjectFragment)) {
                        subjectFragment.refresh();
                        ((app.events.Analytics) GuideDataUtils.getViewModel(app.events.Analytics.class, subjectFragment.getActivity()))
                                .sendEvent(new app.events.DialogResult(2));
                    }
                    return;
                }
            // A downloaded guide gets camera bounds of a fixed radius around the centre of param's
            // bounds; otherwise param's own bounds are used. Both flags come from the same result,
            // and isTrue makes null count as not downloaded.
            case 5:
                {
                    Boolean downloaded = (Boolean) result;
                    BaseMapFragment2 mapFragment2 = (MarkerMapFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(mapFragment2)) {
                        boolean showDefaultIcons = AppUtils.isTrue(downloaded);
                        boolean expandBounds = AppUtils.isTrue(downloaded);
                        BoundsFilter rect = (BoundsFilter) param;
                        MapMarkers.applyCameraUpdate(false, showDefaultIcons,
                                expandBounds ? BoundsFactory.boundsAround(rect.getCenter(), 321.868).build() : rect.build(),
                                -1.0f, (GoogleMtripMap) mapFragment2.mapView);
                    }
                    return;
                }
            // After a removal, the journal state is reloaded and the floating menu is toggled.
            case 6:
                {
                    Boolean removed = (Boolean) result;
                    DialogLauncher journalFragment = (DialogLauncher) owner;
                    if (!GuideDataUtils.isFragmentGone(journalFragment.fragment) && removed != null) {
                        JournalFragment fragment = journalFragment.fragment;
                        fragment.refreshJournalState();
                        fragment.toggleFabMenu();
                    }
                    return;
                }
            case 7:
                {
                    TripStop entry = (TripStop) result;
                    JournalFragment.handlePictureResult((JournalFragment) owner, entry);
                    return;
                }
            // Only TRUE shows param's view. FALSE and null leave it as it is.
            case 8:
                {
                    Boolean aBoolean = (Boolean) result;
                    if (aBoolean != null) {
                        CarTripDialog upsellFragment = (CarTripDialog) owner;
                        if (!GuideDataUtils.isFragmentGone(upsellFragment) && aBoolean) {
                            ((View) param).setVisibility(View.VISIBLE);
                        }
                    }
                    return;
                }
            // The place count defaults to 1000 when there is no upsell info or the count is 0 or
            // less. For example, placeCount 0 shows 1000 and 250 shows 250. Nothing is updated if
            // the button is not shown.
            case 9:
                {
                    UpsellInfo upsellResponse = (UpsellInfo) result;
                    View button = (View) owner;
                    if (button.isShown()) {
                        TextView moreItemTV = button.findViewById(R.id.moreItemTV);
                        int t = upsellResponse != null ? upsellResponse.placeCount : 0;
                        if (t <= 0) {
                            t = 1000;
                        }
                        moreItemTV.setText(((Context) param)
                                .getString(R.string.Get__decimalValue__places_in_the_premium_guide, t));
                    }
                    return;
                }
            // The title falls back to the topic's title when there is no description or its
            // subject is null. The same fallback is worked out twice, once for the analytics log
            // and once for the dialog header. The HTML is shown with a file base at the app root
            // path.
            case 10:
                {
                    ArticleDescription description = (ArticleDescription) result;
                    Fragment helpFragment = (MorePanelHelpFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(helpFragment)) {
                        String desc = description != null ? description.textHtml : null;
                        ArticleItem topic = (ArticleItem) param;
                        String loggedTitle;
                        if (description == null || (loggedTitle = description.subject) == null) {
                            loggedTitle = topic.title;
                        }
                        int id = topic.id;
                        Analytics.logHelpSelected(helpFragment.getContext(), id, loggedTitle);
                        String shownTitle;
                        if (description == null || (shownTitle = description.subject) == null) {
                            shownTitle = topic.title;
                        }
                        app.webdialog.WebViewDialog.showWithHeader(shownTitle, desc,
                                "file://" + AppPaths.getInstance(helpFragment.getContext()).getRootPath(), false, true,
                                helpFragment.getChildFragmentManager());
                    }
                    return;
                }
            // Nothing changes unless both the image view and its zoom attacher still exist. A null
            // bitmap only hides the progress bar. Otherwise the bitmap is shown and the attacher
            // is fitted to it. With zoom on, the view is switched to MATRIX scaling (PhotoView
            // excepted) and the base matrix is rebuilt from the new drawable. With zoom off, the
            // extra matrix is cleared, the draw matrix is applied again and bounds are checked.
            case 11:
                {
                    Bitmap ctx = (Bitmap) result;
                    PdfPageFragment dest = (PdfPageFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(dest)) {
                        ImageView imageView = dest.pdfView;
                        if (imageView != null && dest.mAttacher != null) {
                            if (ctx == null) {
                                dest.customProgressBar.setVisibility(View.GONE);
                            } else {
                                imageView.setImageBitmap(ctx);
                                ZoomAttacher attacher = dest.mAttacher;
                                ImageView view = attacher.getImageView();
                                if (view != null) {
                                    if (attacher.zoomEnabled) {
                                        if (!(view instanceof PhotoView)) {
                                            // An ImageView uses its image matrix only with MATRIX
                                            // scaling, so without this the attacher's matrix would
                                            // have no visible effect.
                                            ImageView.ScaleType type = ImageView.ScaleType.MATRIX;
                                            if (!type.equals(view.getScaleType())) {
                                                view.setScaleType(type);
                                            }
                                        }
                                        attacher.updateBaseMatrix(view.getDrawable());
                                    } else {
                                        attacher.extraMatrix.reset();
                                        attacher.setImageViewMatrix(attacher.getDrawMatrix());
                                        attacher.checkMatrixBounds();
                                    }
                                }
                                dest.customProgressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                    return;
                }
            // Reopens the viewer's renderer whatever the background step returned.
            case 12:
                {
                    PdfViewerFragment alphaScoreFragment = (PdfViewerFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(alphaScoreFragment)) {
                        alphaScoreFragment.openRenderer();
                    }
                    return;
                }
            // Progress is hidden whenever the activity still exists. The intent is shared and the
            // dialog held as the owner's target is dismissed only when an intent was built.
            case 13:
                {
                    Intent intent = (Intent) result;
                    FragmentActivity activity = (FragmentActivity) param;
                    if (!GuideDataUtils.isActivityGone(activity)) {
                        ActivityLauncher.hideProgress(activity);
                        if (intent != null) {
                            AppHelpers.shareIntent(intent, activity);
                            ((JournalShareLinkDialog) ((org.apache.commons.io.MultiCallback) owner).target).dismiss();
                        }
                    }
                    return;
                }
            // Progress is hidden and the picture event is logged even when no intent was built.
            // The activity is started only for a non-null intent.
            case 14:
                {
                    Intent r = (Intent) result;
                    Fragment mainFragment = (PhotoViewerFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(mainFragment)) {
                        ActivityLauncher.hideProgress(mainFragment);
                        Analytics.logPictureEvent(mainFragment.getContext(), -1, "picture");
                        if (r != null) {
                            mainFragment.startActivity(r);
                        }
                    }
                    return;
                }
            // Enqueues the save work whenever the dialog still exists, including when the name was
            // unchanged and nothing was written.
            case 15:
                {
                    SaveItineraryDialog saveItineraryDialog2 = (SaveItineraryDialog) owner;
                    if (!GuideDataUtils.isFragmentGone(saveItineraryDialog2)) {
                        SaveItineraryDialog.enqueueSaveWork(saveItineraryDialog2);
                    }
                    return;
                }
            // Replaces what the map shows. Every old marker is removed and the list cleared, then
            // the new markers are added. The old route line is removed, and a new polyline is
            // added only if the result has a route.
            case 18:
                {
                    PolylineResult representativeColorSet = (PolylineResult) result;
                    GoogleMapBrowserFragment mainFragment2 = (GoogleMapBrowserFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(mainFragment2) && representativeColorSet != null
                            && !GuideDataUtils.isFragmentGone(mainFragment2) && mainFragment2.mapView != null) {
                        ArrayList markers = mainFragment2.markers;
                        if (markers != null) {
                            for (Marker marker : (ArrayList<Marker>) markers) {
                                marker.remove();
                            }
                            mainFragment2.markers.clear();
                        }
                        boolean updateTitle = mainFragment2.showRoute;
                        GoogleMtripMap debugMap = (GoogleMtripMap) mainFragment2.mapView;
                        mainFragment2.markers = MapMarkers.addMarkers(representativeColorSet.markers, updateTitle, 200,
                                debugMap);
                        // showRoute is passed to addMarkers once and then cleared, so only the
                        // first load after it is set uses it.
                        mainFragment2.showRoute = false;
                        Polyline routeLine = mainFragment2.routeLine;
                        if (routeLine != null) {
                            routeLine.remove();
                        }
                        if (representativeColorSet.hasRoute()) {
                            mainFragment2.routeLine = ((GoogleMtripMap) mainFragment2.mapView).googleMap
                                    .addPolyline(representativeColorSet.options);
                        }
                    }
                    return;
                }
            // The markers are not applied here. A RouteRunnable carrying this task, the result and
            // code 11 is queued on the map view's own event queue.
            case 20:
                {
                    MarkersResult climbDown = (MarkersResult) result;
                    BaseMapFragment2 fortDemolition = (MapBrowserSkFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(fortDemolition)) {
                        MapController map = fortDemolition.mapView;
                        if (map != null && climbDown != null) {
                            ((SKMapSurfaceViewIMap) map).queueEvent(new RouteRunnable(this, climbDown, 11));
                        }
                    }
                    return;
                }
            case 22:
                ((androidx.lifecycle.MutableLiveData) ((BasePlayer) owner).backend).postValue(result);
                return;
            // Publishes the loaded trip, null included, to the owner.
            case 23:
                {
                    Trip activityVisibleSet = (Trip) result;
                    ((RefreshableModel) owner).publish(activityVisibleSet);
                    return;
                }
            // Shows param's view and the forward-email view, with the agency address and a hint
            // that names the user's email. Tapping the view goes to an EntryClickListener carrying
            // the address and code 5.
            case 25:
                {
                    String[] weeksTV = (String[]) result;
                    TripCreateFragment textView = (TripCreateFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(textView) && weeksTV != null && !AppUtils.isEmpty(weeksTV[0])) {
                        ((View) param).setVisibility(View.VISIBLE);
                        String forwardEmail = weeksTV[0];
                        String email2 = weeksTV[1];
                        ForwardEmailView forwardEmailView = textView.forwardEmailView;
                        forwardEmailView.emailTextView.setText(forwardEmail);
                        forwardEmailView.copyEmailTextView.setText(forwardEmailView.getContext().getString(
                                R.string.Please_make_sure_to_send_it_from_STRING__and_that_the_booking_dates_fall_within_the_trip_dates,
                                email2));
                        forwardEmailView.setVisibility(View.VISIBLE);
                        textView.forwardEmailView.setOnClickListener(new EntryClickListener(this, forwardEmail, 5));
                    }
                    return;
                }
            // The reminder notification is posted only for TRUE, always with the same id, so a new
            // one replaces any still shown. The UserReviewWorker is enqueued in every case with
            // REPLACE, carrying the owner intent's VOYAGE_ID extra, or -1 when the extra is
            // absent.
            case 26:
                {
                    boolean showReminder = AppUtils.toBoolean((Boolean) result);
                    Context allowGesture = (Context) param;
                    if (showReminder) {
                        int notificationCode = UserReviewBroadcastReceiver.DEFAULT_VALUE;
                        String string2 = allowGesture.getString(R.string.app_icon_name);
                        String summaryText = allowGesture.getString(
                                R.string.We_want_to_hear_about_your_day___Please_rate_and_review_today_s_activities__);
                        Intent intent2 = new Intent(allowGesture, UserReviewActivity.class);
                        intent2.putExtra("KEY_MODE", 11256);
                        intent2.putExtra("BCD_N_1", 124);
                        intent2.putExtra("NOTIFICATION_ID", 124);
                        intent2.putExtra("title_key", string2);
                        // The same PendingIntent serves both as the tap target of the notification
                        // and as its rate action.
                        PendingIntent title = AppUtils.createPendingIntent(0, allowGesture, intent2);
                        NotificationManager contentTv = app.util.AppUtils.createNotificationChannel(
                                allowGesture.getString(R.string.Event), "ALERT_CHANNEL_1", false, allowGesture);
                        NotificationCompat.Builder rateItHintTV = app.util.AppUtils.buildNotification(string2, summaryText,
                                summaryText, "ALERT_CHANNEL_1", title, allowGesture);
                        rateItHintTV.addAction(2131231335, allowGesture.getString(R.string.Rate_it__), title);
                        contentTv.notify(124, rateItHintTV.build());
                    }
                    int summaryText2 = ((Intent) owner).getIntExtra("VOYAGE_ID", -1);
                    Data.Builder workData = new Data.Builder();
                    Integer voyageId = summaryText2;
                    workData.put("VOYAGE_ID", voyageId);
                    BaseWorker.enqueueWork(2003, true, "", UserReviewWorker.class, workData, ExistingWorkPolicy.REPLACE,
                            allowGesture);
                    return;
                }
            // Progress is hidden whenever the fragment still exists. param picks the image key:
            // front_image, compared ignoring case, loads the front image, and any other value
            // loads the back image.
            case 27:
                {
                    JSONObject data = (JSONObject) result;
                    FullScreenPictureFragment textView2 = (FullScreenPictureFragment) owner;
                    if (!GuideDataUtils.isFragmentGone(textView2)) {
                        ActivityLauncher.hideProgress(textView2.getActivity());
                        if (data != null) {
                            TalbeVoActivity.loadImage("front_image".equalsIgnoreCase((String) param)
                                    ? data.optString("front_image") : data.optString("back_image"), textView2.photoView);
                        }
                    }
                    return;
                }
            // Pull-to-refresh, disabled in onPrepareInternal, is enabled again here, but only when
            // the activity still exists and the result is not null. Only success logs the load
            // event and opens the itinerary.
            case 28:
                {
                    Boolean aBoolean2 = (Boolean) result;
                    ItineraryLoadActivity rateItButton = (ItineraryLoadActivity) owner;
                    if (!GuideDataUtils.isActivityGone(rateItButton) && aBoolean2 != null) {
                        ActivityLauncher.hideProgress(rateItButton);
                        rateItButton.refreshLayout.setEnabled(true);
                        if (aBoolean2) {
                            EventParams params = new EventParams();
                            params.putParam("item_category", "itinerary");
                            params.putParam("action", "load");
                            Analytics.logEvent(rateItButton.getApplicationContext(), params.bundle);
                            NavigationHelper.openItinerary(rateItButton, true);
                        }
                    }
                    return;
                }
            // Publishes whatever the default branch of loadInBackground returned.
            case 29:
                ((RefreshViewModel) owner).publish(result);
                return;
            default:
                return;
        }
    }

    /**
     * Setup on the owner for the jobs that need it: a progress indicator for 7, 13, 14, 27 and 28,
     * and pull-to-refresh turned off for 28 until onRelease turns it on again. Case 13 shows
     * progress only if its activity still exists. Case 9 and all other types do nothing.
     */
    @Override
    public void onPrepareInternal() {
        switch (this.taskType) {
            case 7:
                ActivityLauncher.showProgress(56500, (JournalFragment) owner);
                return;
            case 9:
                break;
            case 13:
                {
                    FragmentActivity currentActivity = (FragmentActivity) param;
                    if (GuideDataUtils.isActivityGone(currentActivity)) {
                        break;
                    }
                    ActivityLauncher.showProgress(56300, currentActivity);
                    break;
                }
            case 14:
                ActivityLauncher.showProgress(56300, (PhotoViewerFragment) owner);
                return;
            case 27:
                ActivityLauncher.showProgress(56500, ((FullScreenPictureFragment) owner).getActivity());
                return;
            case 28:
                {
                    ItineraryLoadActivity itineraryLoadActivity = (ItineraryLoadActivity) owner;
                    itineraryLoadActivity.refreshLayout.setEnabled(false);
                    ActivityLauncher.showProgress(56500, itineraryLoadActivity);
                    return;
                }
            default:
                return;
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is needed. The
        // cast is erased at run time, so the original Throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw rethrow(...), which the compiler
        // accepts as ending the method.
        throw (T) thrown;
    }
}
