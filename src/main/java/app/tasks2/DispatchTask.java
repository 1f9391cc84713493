/*
 * Runs one of many small jobs chosen by kind, each split into phases inherited from BasePlayer.
 * onPrepareInternal sets up views or progress, loadInBackground does the database, network, file
 * or sync work and returns a value, and onRelease consumes that value, usually after checking that
 * the owning fragment, activity or worker is still alive. target is the object the job acts on or
 * reports to, and arg is its input or, for the worker kinds, the CallbackToFutureAdapter.Completer
 * that onRelease resolves. Kind 4 also sends partial results: loadInBackground calls addArgs with
 * a step number, and onExtras applies each step to the list fragment's views. Kinds without their
 * own case fall to the default branch of loadInBackground and onRelease.
 */
package app.tasks2;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import android.location.Location;
import android.net.Uri;
import android.os.BaseBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.media.BasePlayer;

import app.util.Analytics;
import app.util.AppUtils;
import app.util.EventParams;

import com.ceag.app.R;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.firestore.FirebaseFirestore;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.browse.list.pass_tour.DravoLiaListPassTourActivity;
import com.velbevik.view.browse.list.skipline.DravoLiaSkipListFragment;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.velbevik.workers.app.SyncDocumentWorker;
import com.velbevik.workers.app.SyncJournalPictureWorker;
import com.velbevik.workers.app.SyncJournalWorker;
import com.velbevik.workers.app.SyncUserReviewWorker;
import com.velbevik.workers.travel.EventVisitWorker;
import com.velbevik.workers.travel.FlightAlarmWorker;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;
import com.velbevik.workers.travel.ScheduledNotificationWorker;
import com.velbevik.workers.travel.TravelWorker;
import com.velbevik.workers.travel.UserReviewWorker;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;



import app.poi2.GuideDao;
import app.poi2.JournalQueries;
import app.poi2.JournalStore;
import app.poi2.Poi;
import app.poi2.VisitQueries;
import app.poi2.Trip;
import app.poi2.TravelDocument;
import app.poi2.GroupInfo;
import app.poi2.GuideItem2;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.deeplink.ManageFlightInfo;

import app.launcher.ActivityLauncher;

import app.cursor.CursorReader;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import sort.SortOptions;

/**
 * The three fields are final and set only by the constructors. The phase methods share nothing
 * else, so every value one phase leaves for another is stored on the target object or travels as
 * the returned result.
 */
public final class DispatchTask extends BasePlayer {

    /**
     * Selects the job. loadInBackground, onRelease, onExtras and onPrepareInternal each switch on
     * it, so one value must mean the same job in all four, with matching types for target, arg and
     * result.
     */
    public final int kind;
    /**
     * Job input whose type depends on kind: a numeric String (3, 10), Trip (4, 12, 17, 23),
     * Location (5), Uri (6, 11), Application (7), Completer (1, 8, 9, 20, 21), ActionCallback
     * (14), DocumentInfo (15), BoundsFilter (18), GeofenceItem (19), a BaseFragment (22),
     * LifecycleOwner (25) or trip.TripInfo (default).
     */
    public final Object arg;
    /**
     * Object the job works on: a fragment, activity, worker, view model, WaitingButton, View or
     * TravelDocument. Every phase casts it to the type its kind expects, so a wrong pairing of
     * kind and target fails with ClassCastException on the first cast.
     */
    public final Object target;

    /**
     * This argument order (kind first) takes a LifecycleOwner arg. Kind 25 relies on it, because it casts arg
     * back to LifecycleOwner both for the progress owner and for the context.
     */
    public DispatchTask(int kind, LifecycleOwner arg, Object target) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
    }

    /**
     * Takes target first and kind last. Like the other constructor, it only stores the three
     * values, so any object can be passed as arg here.
     */
    public DispatchTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Used only by kind 25. It resolves where the document should live and lets
     * TripUtils.prepareFileOpen fetch or locate it, returning whatever that call returns as the
     * result onRelease case 25 hands to openDownloadedFile.
     */
    private Object downloadFile() {
        TravelDocument document = (TravelDocument) target;
        int id = document.id;
        String url = document.url;
        // A negative document id puts the file under a tmp subfolder. For localPath /docs and
        // fileName a.pdf, id -3 gives /docs/tmp/a.pdf, while id 12 gives /docs/a.pdf.
        String path = id < 0 ? document.localPath + "/tmp/" + document.fileName : document.localPath + "/" + document.fileName;
        // arg must be the LifecycleOwner given to the first constructor. Its context is used for
        // the file preparation, and the same owner later gets the progress calls.
        return app.sync2.TripUtils.prepareFileOpen(id, url, path, false, app.guide.util.GuideDataUtils.getContextOf((LifecycleOwner) this.arg));
    }

    /**
     * Runs the kind's work and returns the value that the matching onRelease case casts. A null
     * result is possible for several kinds, and the onRelease cases that read fields check for it
     * first. Every Throwable, checked or not, leaves through sneakyThrow unchanged, so callers see
     * the original exception.
     */
    @Override
    public final Object loadInBackground() {
        try {
            switch (kind) {
                // Generic worker run: target is a BaseWorker whose default result is computed
                // here, and arg is its Completer, which onRelease case 1 resolves with this result
                // or cancels.
                case 1: {
                    long startTime = System.currentTimeMillis();
                    BaseWorker worker = (BaseWorker) target;
                    ListenableWorker.Result result;
                    try {
                        // Any exception from the worker becomes a failure result, so onRelease
                        // always receives a ListenableWorker.Result to pass on.
                        result = worker.getDefaultResult();
                    } catch (Exception e) {
                        result = ListenableWorker.Result.failure();
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    // A run shorter than three seconds gets a fixed two-second pause, not the
                    // remainder. A run that took 500 ms returns after about 2.5 s, one of 2.9 s
                    // after about 4.9 s, and one of 3.2 s returns at once.
                    if (elapsed < TimeUnit.SECONDS.toMillis(3)) {
                        // An interrupted pause is ignored and the result is returned as it is.
                        try { Thread.sleep(TimeUnit.SECONDS.toMillis(2)); } catch (Exception e) {}
                    }
                    return result;
                }
                // Adds a nearby visit for the POI whose id arrives as a String in arg, then
                // decides whether onRelease shows the upgrade popup (TRUE) or refreshes the list
                // (FALSE).
                case 3: {
                    app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(fragment.getContext());
                    int id = AppUtils.toInt((String) arg);
                    // A current trip is required. Its current day number, current period and pk
                    // place the new visit.
                    Trip selection = Trip.getCurrent(db);
                    // TRUE means the toggle succeeded and the selected guide is a preview. Any other
                    // outcome returns FALSE, and onRelease then refreshes the list rather than
                    // showing the upgrade screen.
                    if (VisitQueries.addNearbyVisit(id, selection.currentDayNumber, selection.currentPeriod, selection.pk, db)) {
                        if (com.velbevik.view.BaseInAppActivity.isPreview(fragment.getContext())) {
                            // Categories are reset only on the upgrade path, and only when the list
                            // leaves some of them out.
                            if (fragment.isPoiClosed(db)) {
                                app.database.DatabaseAccessor access = fragment.getPreferences();
                                ContentValues values = new ContentValues();
                                values.put("ZISSELECTED", Integer.valueOf(1));
                                // Sets ZISSELECTED to 1 on every zcategory row where it is 0, so
                                // all categories count as selected again before the upgrade popup
                                // appears.
                                access.update("zcategory", "   ZISSELECTED=0", values, null);
                            }
                            return Boolean.TRUE;
                        }
                    }
                    return Boolean.FALSE;
                }
                // Builds the guide list screen in steps. The views were bound by onPrepareInternal
                // case 4, initState loads the selection, the sort key is resolved, and each
                // addArgs call hands UI work to onExtras. The fragment is checked again after each
                // slower stretch. A FALSE return for a missing selection makes onRelease leave the
                // screen through backButton, while a gone fragment makes onRelease do nothing.
                case 4: {
                    app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                    // A fragment that is already gone stops the job before initState or any
                    // database work.
                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;
                    fragment.initState();
                    // Without a selection there is nothing to list. FALSE here, with the fragment
                    // still alive, ends in backButton.
                    if (fragment.selection == null) return Boolean.FALSE;
                    // The leading number of each addArgs call matches a case in onExtras. 2 sets
                    // up search and the list, 3 the sort header, 4 the overview, 5 the tour
                    // banner, 6 the sort and display buttons, 7 the list decorations. This one is
                    // sent only after initState has produced a selection, because onExtras case 2
                    // reads fragment.selection.
                    // The adapter is created only once per fragment. It must exist before
                    // addArgs(2), which sets it on the list, and addArgs(7), because onExtras case 7 hands fragment.adapter to both list
                    // decorations.
                    if (fragment.adapter == null) {
                        fragment.adapter = fragment.createAdapter();
                    }
                    addArgs(2);
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(fragment.getContext());
                    int filterId = fragment.subjectId;
                    boolean isRange = fragment.selection.isEvent();
                    String key = fragment.getOptionsKey();
                    Trip trip = (Trip) arg;
                    // The resolved key is stored on the fragment because onExtras case 3 and
                    // onRelease case 4 both read fragment.sortKey.
                    fragment.sortKey = SortOptions.resolveSortKey(filterId, isRange, trip, key, db);
                    // Default bounds are written only when no current bounds are stored yet,
                    // unlike kind 23, which updates them every time.
                    if (app.util2.AppHelper.getCurrentBounds(db) == null) {
                        app.bounds.BoundsFilter.updateDefaultBounds(db);
                    }

                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;

                    // Date-based sorts also send a date range. The step-3 payload becomes label,
                    // start, end and fixed-range flag, which onExtras reads as args[1] to args[4].
                    // Other sorts send only label and flag, read as args[1] and args[2], so the
                    // two branches must stay in step with onExtras case 3.
                    if ("trip_dates".equalsIgnoreCase(fragment.sortKey) || "ac_date".equalsIgnoreCase(fragment.sortKey)) {
                        // The stored start and end millis default to -1 when unset, and the trip
                        // is passed as well. range[0] and range[1] become the start and end of the
                        // sort header.
                        OffsetDateTime[] range = AppUtils.getDateRange(
                                fragment.settings.getLongPref(-1L, fragment.getStartDateKey()),
                                fragment.settings.getLongPref(-1L, fragment.getEndDateKey()), trip);
                        String label = app.util6.AppHelpers.findSortKeyName(fragment.sortKey, db);
                        addArgs(3, label, range[0], range[1], fragment.isFixedRange);
                    } else {
                        String label = app.util6.AppHelpers.findSortKeyName(fragment.sortKey, db);
                        addArgs(3, label, fragment.isFixedRange);
                    }
                    addArgs(7);
                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;

                    // Both flags are computed once and reused: canToggle drives the category reset
                    // below and is sent as args[3] of step 6, and hasMode is sent as args[2].
                    boolean canToggle = fragment.isPoiClosed(db);
                    boolean hasMode = fragment.hasMultipleTags();
                    // A list that leaves some of its categories out while it has no display choice
                    // (one tag or category) shows them all again. A missing selection writes it under guide id -1.
                    if (canToggle && !hasMode) {
                        app.poi2.SubjectItem guide = fragment.selection;
                        // guideId falls back to -1 only if the selection is null.
                        // updateDocumentState then writes state 1 for that id.
                        int guideId = guide == null ? -1 : guide.subjectId;
                        app.poi2.DocumentQueries.updateDocumentState(guideId, 1, db);
                    }
                    app.poi2.SubjectItem current = fragment.selection;
                    // args[1] is true only when a selection exists and asks for the sort button.
                    // onExtras case 6 shows or hides both the sort bar and the filter bar from it,
                    // and colours the filter text from args[3].
                    addArgs(6, current != null && current.showSortButton, hasMode, canToggle);
                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;

                    // The banner and overview steps run only for guide lists outside the pass-tour
                    // activity. Elsewhere onExtras cases 4 and 5 never run, so the date and filter
                    // rows keep the GONE state set in onPrepareInternal.
                    if (!(fragment.getActivity() instanceof DravoLiaListPassTourActivity)
                            && fragment.sourceType == app.browse.BrowseMode.GUIDE) {
                        boolean isSkipList = fragment instanceof DravoLiaSkipListFragment;
                        Object[] banner = null;
                        // Only a non-skip list with no tag chosen and a subject id of 1 or more
                        // looks up a banner. Otherwise banner stays null and onExtras case 5 hides
                        // the row.
                        if (!isSkipList && fragment.currentTagId <= 0) {
                            int subjectId = fragment.subjectId;
                            if (subjectId >= 1) {
                                // The subject id is concatenated into the SQL as an int. The query
                                // keeps active, visible POIs of a selected guide's tours that have
                                // a picture file name, a related POI in the same city belonging to
                                // this subject, and a tag equal to TAG_ID computed from
                                // zancillary. The most popular one wins and LIMIT 1 returns at
                                // most one row.
                                try {
                                    // most popular tour picture linked to this subject
                                    String sql = " SELECT ZPOI.Z_PK  , ZPOI.zidmtrip  , zpicture.zimagefilename ,  ( SELECT CASE WHEN zancillary.zidmtrip=4 THEN '69' WHEN zancillary.zidmtrip=55 THEN 352 ELSE -1 END FROM zancillary WHERE  (zancillary.zidmtrip=4 OR zancillary.zidmtrip=55 ) AND zancillary.zisactive=1 LIMIT 1 )  as TAG_ID  FROM zsubject  left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject  left join zguide on zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf "
                                            + app.database.DatabaseAccessor.joinCityForGuide()
                                            + " left join ZPOI on zpoi.zcity= city.zidmtrip  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture.zidmtrip  left join zmodeltag ON  zmodeltag.zmodelid=zpoi.zidmtrip  AND zmodeltag.ZMODELIDSHARE=ZPOI.zidshare  AND zmodeltag.zmodeltype='poi'  LEFT JOIN ZPOIRELATION ON ZPOIRELATION.zfrompoi=ZPOI.zidmtrip  LEFT JOIN ZPOI TOPOIRELATION ON TOPOIRELATION.zidmtrip=ZPOIRELATION.ztopoi  WHERE  zguide.zisselected=1  AND zsubject.ztype='tour'  AND zsubject.zisactive=1  AND zpoi.zsubject=zsubject.zidmtrip  AND zpoi.ZHIDDEN  = 0  AND ZPOI.zisactive=1 AND  zpicture.zimagefilename !=''   AND ZPOIRELATION.ztopoi not null AND (TOPOIRELATION.zcity=city.zidmtrip AND TOPOIRELATION.zsubject= "
                                            + subjectId
                                            + " AND TOPOIRELATION.ZISACTIVE=1 AND TOPOIRELATION.ZHIDDEN = 0 ) AND  zmodeltag.ztag =TAG_ID  order by  ZPOI.zpopularityrank desc LIMIT 1 ";
                                    Object[] row = null;
                                    try (Cursor cursor = db.rawQuery(sql, null)) {
                                        if (cursor != null && cursor.moveToFirst()) {
                                            String imageName = cursor.getString(2);
                                            // The columns map to the payload onExtras case 5
                                            // reads: data[0] is true when the POI pk is positive,
                                            // data[1] is the image file name, and data[2] is the
                                            // POI's zidmtrip, later parsed back with
                                            // Integer.parseInt.
                                            boolean hasImage = cursor.getInt(0) > 0;
                                            row = new Object[]{hasImage, imageName, cursor.getInt(1)};
                                        }
                                    }
                                    // An empty cursor leaves row null, so the result is the same
                                    // as when no lookup was made.
                                    banner = row;
                                } catch (Throwable t) {
                                    // no banner when the lookup fails
                                }
                            }
                        }
                        // Step 5 is sent even with a null banner, so onExtras case 5 hides the row
                        // explicitly.
                        addArgs(5, banner);
                        if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return Boolean.FALSE;
                        // The overview row shows only with no tag chosen, outside the skip list,
                        // and when the selection has an overview subject. selection is non-null
                        // here because of the earlier return on null.
                        addArgs(4, fragment.currentTagId < 1 && !isSkipList && fragment.selection.hasOverviewSubject);
                    }
                    // TRUE tells onRelease the list loaded, and onRelease may then start the
                    // review prompt for a distance sort.
                    return Boolean.TRUE;
                }
                // Reorders the dialog's itinerary by distance from the Location in arg, using the
                // fragment's app state. It returns null, and onRelease only logs the event and
                // dismisses the dialog.
                case 5: {
                    app.trip.order.TripOrderDialog fragment = (app.trip.order.TripOrderDialog) target;
                    Trip trip = fragment.itinerary;
                    Location location = (Location) this.arg;
                    app.support2.AppActions.reorderByDistance(trip, new app.geo.GeoPoint(location), fragment.getAppState());
                    return null;
                }
                // Imports the media Uri in arg into the main journal. The fixed 1.5-second pause
                // comes before any work, while the progress started by onPrepareInternal case 6 is
                // showing.
                case 6: {
                    Thread.sleep(1500L);
                    JournalMainFragment fragment = (JournalMainFragment) target;
                    FragmentActivity activity = fragment.getActivity();
                    // loadMainJournal(true, ...) supplies the local id of the main journal that
                    // the new TripStop is tied to.
                    String id = JournalStore.loadMainJournal(true, fragment.getPreferences()).idLocal;
                    Uri uri = (Uri) this.arg;
                    app.model2.TripStop params = new app.model2.TripStop(uri, 1, id, activity);
                    // The returned TripStop goes to onRelease, which reads its sourcePath as the
                    // journal id to open.
                    return JournalQueries.importMedia(params, uri, true, true, activity);
                }
                // Builds the header and menu data for the app view model. Main-trip info from the
                // database is returned as it is. Only when there is none is a fresh
                // ManageFlightInfo filled from stored preferences and the current group.
                case 7: {
                    Application app = (Application) arg;
                    ManageFlightInfo info = com.bumptech.glide.TripHelper.getMainTripInfo(DatabaseHelper2.getInstance(app));
                    if (info == null) {
                        info = new ManageFlightInfo();
                        String pictures = UserPreferences.getInstance(app).getStringPref("KEY_LOGIN_MOBILE_HEADER_PICTURES", "");
                        // An empty preference or the literal [] leaves the header pictures unset.
                        if (!AppUtils.isEmpty(pictures) && !"[]".equalsIgnoreCase(pictures)) {
                            org.json.JSONArray array = new org.json.JSONArray(pictures);
                            info.setHeaderPictures(array);
                        }
                        GroupInfo group = GroupInfo.loadCurrent(DatabaseHelper2.getInstance(app));
                        info.group = group;
                        String menuItemsJson = UserPreferences.getInstance(app).getStringPref("KEY_MENU_ITEMS", "");
                        // The menu is set up only when menu items are stored and not an empty JSON
                        // array. Otherwise the info carries the group and pictures but no menu.
                        if (!AppUtils.isEmpty(menuItemsJson) && !"[]".equalsIgnoreCase(menuItemsJson)) {
                            int groupId = (group == null) ? -1 : group.groupId;
                            boolean[] booleans = com.bumptech.glide.TripHelper.getGroupPermissions(groupId, DatabaseHelper2.getInstance(app));
                            // Only the second element of the permission array is read, and it
                            // becomes the menu flag. A missing group asks for the permissions of
                            // group id -1.
                            boolean menuFlag = booleans[1];
                            boolean chatSupportVisible = false;
                            if (group != null) {
                                String contacts = group.groupContacts;
                                if (!AppUtils.isEmpty(contacts)) {
                                    try {
                                        org.json.JSONObject json = new org.json.JSONObject(contacts);
                                        // Any one of these contact keys is enough to show chat
                                        // support. A messenger entry on its own depends on
                                        // MessengerConfig for the group, and with none of the keys
                                        // the entry stays hidden.
                                        if (json.has("email") || json.has("website") || json.has("whatsapp")
                                                || json.has("zendesk_chat") || json.has("zendesk_chat_account")
                                                || json.has("sms") || json.has("phone")) {
                                            chatSupportVisible = true;
                                        } else if (json.has("messenger")) {
                                            chatSupportVisible = config.MessengerConfig.isEnabledForGroup(group.groupId, app);
                                        }
                                    } catch (org.json.JSONException e) {
                                        // malformed contacts: no chat support entry
                                    }
                                }
                            }
                            // The menu flag, the chat visibility and the parsed menu items are
                            // passed in. The other boolean slots are fixed, and the Application in
                            // arg is passed last.
                            info.setupMenu(menuFlag, chatSupportVisible, false, true, false, false,
                                    new org.json.JSONArray(menuItemsJson), false, (Application) arg);
                        }
                    }
                    return info;
                }
                // Same timing pattern as kind 1, but the work is syncJournalPictures, which also
                // receives the Completer from arg. A failure from it becomes a failure result.
                case 8: {
                    long startTime = System.currentTimeMillis();
                    SyncJournalPictureWorker worker = (SyncJournalPictureWorker) target;
                    ListenableWorker.Result result;
                    try {
                        result = SyncJournalPictureWorker.syncJournalPictures(worker, (CallbackToFutureAdapter.Completer) arg);
                    } catch (Exception e) {
                        result = ListenableWorker.Result.failure();
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed < TimeUnit.SECONDS.toMillis(3)) {
                        try { Thread.sleep(TimeUnit.SECONDS.toMillis(2)); } catch (Exception e) {}
                    }
                    return result;
                }
                // Same as kind 1, applied to a SyncJournalWorker.
                case 9: {
                    long startTime = System.currentTimeMillis();
                    SyncJournalWorker worker = (SyncJournalWorker) target;
                    ListenableWorker.Result result;
                    try {
                        result = worker.getDefaultResult();
                    } catch (Exception e) {
                        result = ListenableWorker.Result.failure();
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed < TimeUnit.SECONDS.toMillis(3)) {
                        try { Thread.sleep(TimeUnit.SECONDS.toMillis(2)); } catch (Exception e) {}
                    }
                    return result;
                }
                // Map-screen counterpart of kind 3. It returns a two-element array [added,
                // showUpgrade]. An added visit in preview gives {TRUE, TRUE}, an added visit
                // otherwise gives {TRUE, FALSE}, and a failed add gives {FALSE, FALSE}.
                case 10: {
                    BaseDravoLiaMapActivity activity = (BaseDravoLiaMapActivity) target;
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(activity.getApplicationContext());
                    int id = AppUtils.toInt((String) arg);
                    Trip trip = activity.itinerary;
                    if (VisitQueries.addNearbyVisit(id, trip.currentDayNumber, trip.currentPeriod, trip.pk, db)) {
                        if (com.velbevik.view.BaseInAppActivity.isPreview(activity.getApplicationContext())) {
                            return new Boolean[]{Boolean.TRUE, Boolean.TRUE};
                        }
                        return new Boolean[]{Boolean.TRUE, Boolean.FALSE};
                    }
                    return new Boolean[]{Boolean.FALSE, Boolean.FALSE};
                }
                // Copies the picked image Uri into the chat picture folder for this travel under a
                // fresh name. It returns only the file name, which onRelease case 11 puts into the
                // chat message.
                case 11: {
                    // The name is a_chat_ followed by a random UUID and .jpg, so repeated picks
                    // never collide on disk.
                    String fileName = "a_chat_" + UUID.randomUUID().toString() + ".jpg";
                    app.chat2.ConversationDialogFragment fragment = (app.chat2.ConversationDialogFragment) target;
                    // travelId is a String turned into the int that selects the chat picture
                    // folder.
                    int area = AppUtils.toInt(fragment.travelId);
                    String dir = app.guide.util.AppPaths.getInstance(fragment.getContext()).getChatPicById(area);
                    String path = dir + "/" + fileName;
                    File file = new File(path);
                    String absolutePath = file.getAbsolutePath();
                    pk.AppUtils.copyUriToFileFromActivity(absolutePath, (Uri) this.arg, fragment.getActivity());
                    return fileName;
                }
                // Decides whether the reorder dialog's starting-point toggle may be enabled.
                // onRelease applies the Boolean only when it is not null.
                case 12: {
                    Fragment fragment = (app.visit.ReOrderDialog) target;
                    // When the guide has no accommodation, the answer is always FALSE, without
                    // touching the database.
                    if (!app.util.AppSettings.getInstance(fragment.getContext()).hasAccommodation) return Boolean.FALSE;
                    Trip trip = (Trip) this.arg;
                    // The toggle is enabled only when the current day has an accommodation.
                    return Poi.queryCurrentAccommodation(app.database.DatabaseHelper2.getInstance(fragment.getContext())) != null;
                }
                // Runs the callback's task and returns its result. A null callback yields null,
                // and onRelease then finds no callback to handle it, so the button takes its
                // unhandled path.
                case 14: {
                    app.command.ActionCallback callback = (app.command.ActionCallback) arg;
                    return callback != null ? callback.createTask() : null;
                }
                // Fetches the virtual card document for the dialog's segment. The segment id and
                // type from the fragment arguments are copied into the DocumentInfo in arg, which
                // onRelease case 15 reuses to open the document.
                case 15: {
                    Fragment fragment = (app.document2.DocumentDialog) target;
                    Context context = fragment.getContext();
                    BaseBundle args = fragment.getArguments();
                    // The fragment must have arguments. A missing segmentId key reads as 0,
                    // following Bundle.getInt.
                    int segmentId = args.getInt("segmentId");
                    app.docs.DocumentInfo docArgs = (app.docs.DocumentInfo) this.arg;
                    docArgs.segmentId = segmentId;
                    docArgs.segmentType = args.getString("segmentType");
                    app.api.ApiResponse response = app.api.TravelApi.getSegmentVcc(context,
                            com.bumptech.glide.TripHelper.getMainTripId(app.database.DatabaseHelper2.getInstance(context)), docArgs.segmentId, docArgs.segmentType);
                    // A non-success response returns null. onRelease shows the no-card dialog for
                    // a null or empty value.
                    return app.api.ApiResponse.isSuccess(response) ? (String) response.body : null;
                }
                // Builds the day numbers 1 to N for the trip and hands them to the search view
                // model through onRelease.
                case 17: {
                    ArrayList days = new ArrayList<>();
                    Trip trip = (Trip) arg;
                    OffsetDateTime start = trip.startDate;
                    OffsetDateTime end = trip.endDate;
                    // When either date is missing, the count defaults to 2, so three days are
                    // listed.
                    long count = 2L;
                    if (start != null && end != null) {
                        count = misc.MiscUtils.daysBetween(start, end);
                    }
                    // One is added so both ends count. For start and end two days apart, with
                    // daysBetween giving 2, the list is [1, 2, 3].
                    int total = (int) (count + 1L);
                    for (int i = 0; i < total; i++) {
                        days.add(Integer.valueOf(i + 1));
                    }
                    return days;
                }
                // Reconciles the map's annotations with the bounds in arg. Annotations outside the
                // bounds are flagged removed and returned. Those inside, and highlighted ones,
                // have their ids collected so the POI query skips them. The query then adds new
                // annotations for the remaining POIs in bounds.
                case 18: {
                    ArrayList annotations = new ArrayList<>(200);
                    app.map.browser.SkMapBrowserFragment fragment = (app.map.browser.SkMapBrowserFragment) target;
                    Iterator<SKAnnotation> iterator = ((SKMapSurfaceViewIMap) fragment.mapView).getAllAnnotations().iterator();
                    // exclude accumulates annotation ids joined by commas. AppUtils.trimSeparator
                    // removes the stray separator before the query uses it.
                    String exclude = "";
                    app.bounds.BoundsFilter bounds = (app.bounds.BoundsFilter) arg;
                    while (iterator.hasNext()) {
                        SKAnnotation mapAnn = iterator.next();
                        // A gone fragment, or any annotation that is not a MapAnnotation, ends the
                        // whole pass with null.
                        if (app.guide.util.GuideDataUtils.isFragmentGone(fragment) || !(mapAnn instanceof app.poi2.MapAnnotation)) {
                            return null;
                        }
                        app.poi2.MapAnnotation annotation = (app.poi2.MapAnnotation) mapAnn;
                        // Fixed annotations are skipped: they are neither excluded nor marked for
                        // removal.
                        if (annotation.fixed) continue;
                        if (annotation.highlighted) {
                            StringBuilder sb = app.sql.SqlFormat.builderFor(exclude);
                            exclude = android.support.v4.media.StringHelpers.appendNumber(mapAnn.b, ",", sb);
                            continue;
                        }
                        SKCoordinate coord = mapAnn.e;
                        double lng = coord.b;
                        double lat = coord.a;
                        // The box is half-open on each axis: longitude in [minLon, maxLon) and
                        // latitude in (minLat, maxLat]. With minLon 10 and maxLon 20, a point at
                        // longitude 20 counts as outside and is removed.
                        boolean inside = lng < bounds.maxLon && lng >= bounds.minLon && lat > bounds.minLat && lat <= bounds.maxLat;
                        if (inside) {
                            StringBuilder sb = app.sql.SqlFormat.builderFor(exclude);
                            exclude = android.support.v4.media.StringHelpers.appendNumber(mapAnn.b, ",", sb);
                            continue;
                        }
                        // outside the visible bounds: marked for removal
                        annotation.removed = true;
                        annotations.add(annotation);
                    }

                    if (app.guide.util.GuideDataUtils.isFragmentGone(fragment)) return null;
                    // The query uses the fragment's category, the trimmed exclusion list and the
                    // same bounds. A failure keeps whatever annotations were already collected.
                    try (Cursor cursor = app.support2.TripQueries.queryPoisExcluding(fragment.categoryId, AppUtils.trimSeparator(",", exclude), bounds,
                            app.database.DatabaseHelper2.getInstance(fragment.getContext()))) {
                        if (cursor != null) {
                            // The loop also stops as soon as the fragment goes away, keeping the
                            // annotations built so far.
                            while (cursor.moveToNext() && !app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                                // Each new annotation gets the POI id and coordinates, is not
                                // fixed, and carries a marker for the POI's subject in the
                                // unselected colour with its symbol.
                                annotations.add(AppUtils.createAnnotation(CursorReader.readInt("_id", cursor),
                                        CursorReader.readDouble("ZA_ZLATITUDE", cursor),
                                        CursorReader.readDouble("ZA_ZLONGITUDE", cursor), false, -1,
                                        ((SKMapSurfaceViewIMap) fragment.mapView)
                                                .createMarker(CursorReader.readInt("ZSUBJECT_ZIDMTRIP", cursor),
                                                        androidx.core.content.ContextCompat.getColor(fragment.getContext(),
                                                                R.color.gh_subject_un_selected_center),
                                                        CursorReader.readString("ZSYMBOL", cursor)), null));
                            }
                        }
                    } catch (Exception ex) {
                        // keep what was collected so far
                    }
                    return annotations;
                }
                // Saves the tapped item's geofence flag. The save button was disabled in
                // onPrepareInternal case 19, and onRelease re-enables it from the returned flag
                // and the radius.
                case 19: {
                    geofence.GeofenceSettingsFragment fragment = (geofence.GeofenceSettingsFragment) target;
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(fragment.getContext());
                    geofence.GeofenceItem item = (geofence.GeofenceItem) this.arg;
                    // Only the tapped subject's geofence flag is written. The returned value
                    // covers all geofences, not just this one (a geofence-active subject on the
                    // guide's screen, as the settings' first check, journal3.DispatchTask kind 7).
                    db.execSqlSafely(android.support.v4.media.StringHelpers.joinNumbers("update zsubject set ZAGEOFENCEACTIVE=", item.active ? 1 : 0,
                            item.getId(), " where zidmtrip ="), null);
                    return GuideItem2.hasAgeofenceScreenItem(db);
                }
                // Periodic sync pass. It returns a LocationTaskState whose flags tell onRelease
                // whether to fetch a last location before completing, and whose finished field
                // tells it whether to keep the periodic work.
                case 20: {
                    long startTime = System.currentTimeMillis();
                    app.location.worker.LocationTaskState status = new app.location.worker.LocationTaskState();
                    PeriodicTripSyncWorker worker = (PeriodicTripSyncWorker) target;
                    Context context = worker.getApplicationContext();
                    // While other work of the app is under way this pass is skipped: no status, so the
                    // worker ends as failed.
                    if (BaseWorker.hasPendingWork(context, true)) {
                        return null;
                    }
                    // A sync runs only for a logged-in user with an unfinished sync record.
                    // Otherwise finished stays false, and onRelease completes and then cancels the
                    // periodic work.
                    boolean hasPendingSync = false;
                    if (app.util.UserSession.isLoggedIn(context)) {
                        app.deeplink.DownloadRecord pending = com.bumptech.glide.TripHelper.getSyncRecord(-1, app.database.DatabaseHelper2.getInstance(context));
                        if (pending != null && !pending.isFinished()) {
                            hasPendingSync = true;
                        }
                    }
                    status.finished = hasPendingSync;
                    if (hasPendingSync) {
                        // The main sync runs first, then the alarm, notification, event visit and
                        // review schedulers, then the journal, document, review and expense syncs.
                        app.location.worker.SyncHelper.performSync(false, false, false, worker, context);
                        FlightAlarmWorker.scheduleFlightAlarms(true, worker);
                        ScheduledNotificationWorker.scheduleNotifications(true, worker);
                        EventVisitWorker.syncEventVisits(true, worker);
                        UserReviewWorker.scheduleUserReview(true, worker);
                        SyncJournalWorker.syncJournal(false, true, worker);
                        SyncDocumentWorker.syncDocuments(worker);
                        SyncUserReviewWorker.syncUserReviews(worker);
                        ExpenseWorker.sync(worker);

                        // Location flags are computed only when the main trip is not locked.
                        // Otherwise all three stay as the new LocationTaskState had them.
                        if (!com.bumptech.glide.TripHelper.isMainTripLocked(true, app.database.DatabaseHelper2.getInstance(context))) {
                            app.location4.LocationCheckStrategy loc1 = new app.location4.TkLocationStrategy();
                            // Each flag is set only when its strategy neither asks to stop nor is
                            // blocked (permission or eligibility), as the location workers decide.
                            status.includeGeofence = !loc1.shouldStop(context) && !loc1.isBlocked(context);

                            app.location4.LocationCheckStrategy loc2 = new app.location4.MultiModeLocationStrategy(1);
                            status.includeHighAccuracy = !loc2.shouldStop(context) && !loc2.isBlocked(context);

                            app.location4.LocationCheckStrategy loc3 = new app.location4.MultiModeLocationStrategy(0);
                            status.includeLastKnown = !loc3.shouldStop(context) && !loc3.isBlocked(context);
                        }
                    }
                    // Same rule as kind 1: a pass shorter than three seconds gets a fixed
                    // two-second pause.
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed < TimeUnit.SECONDS.toMillis(3)) {
                        try { Thread.sleep(TimeUnit.SECONDS.toMillis(2)); } catch (Exception e) {}
                    }
                    return status;
                }
                // Full travel sync driven by the worker's input Data. Each stage runs only while
                // worker.isRunning(), so a stopped worker returns the status as far as it got, and
                // onRelease then completes with failure.
                case 21: {
                    app.location.worker.LocationTaskState status = new app.location.worker.LocationTaskState();
                    TravelWorker worker = (TravelWorker) target;
                    Data input = worker.getInputData();
                    long startTime = System.currentTimeMillis();
                    boolean forceDownload = input.getBoolean("FORCE_DL", false);
                    boolean onAdd = input.getBoolean("ON_ADD_ITEM", false);
                    boolean downloadTrip = input.getBoolean("download_trip_list", false);
                    Context context = worker.getApplicationContext();
                    // performSync gets the three input flags. Its output is published as progress
                    // before a two-second pause.
                    ListenableWorker.Result result = app.location.worker.SyncHelper.performSync(forceDownload, onAdd, downloadTrip, worker, context);
                    if (worker.isRunning()) {
                        worker.setProgressAsync(result.getOutputData());
                        try { Thread.sleep(TimeUnit.SECONDS.toMillis(2)); } catch (Exception e) {}
                        if (worker.isRunning()) {
                            // A retry result is stored in status.error and ends the chain here.
                            // onRelease compares status.toResult() with retry and completes at
                            // once.
                            if (result.equals(ListenableWorker.Result.retry())) {
                                status.error = result;
                            } else {
                                FlightAlarmWorker.scheduleFlightAlarms(true, worker);
                                ScheduledNotificationWorker.scheduleNotifications(true, worker);
                                EventVisitWorker.syncEventVisits(true, worker);
                                UserReviewWorker.scheduleUserReview(true, worker);
                                if (worker.isRunning()) {
                                    // syncExpense runs all four follow-up syncs, and syncDocument
                                    // on its own runs only the document sync. With both set,
                                    // syncExpense takes precedence and documents still sync once.
                                    if (input.getBoolean("syncExpense", false)) {
                                        SyncJournalWorker.syncJournal(false, true, worker);
                                        SyncDocumentWorker.syncDocuments(worker);
                                        SyncUserReviewWorker.syncUserReviews(worker);
                                        ExpenseWorker.sync(worker);
                                    } else if (input.getBoolean("syncDocument", false)) {
                                        SyncDocumentWorker.syncDocuments(worker);
                                    }
                                    if (worker.isRunning()) {
                                        // The download input mirrors FORCE_DL as KEY_AI4, passes
                                        // KEY_AI3 through, fixes KEY_AI5 and auto_verify, and
                                        // takes is_periodic from isPeriodWorker.
                                        LinkedHashMap table = new LinkedHashMap<>();
                                        table.put("KEY_AI4", input.getBoolean("FORCE_DL", false));
                                        table.put("KEY_AI3", input.getBoolean("KEY_AI3", false));
                                        table.put("KEY_AI5", 232);
                                        table.put("auto_verify", Boolean.TRUE);
                                        table.put("is_periodic", input.getBoolean("isPeriodWorker", false));
                                        Data dlInput = new Data(table);
                                        app.sync2.TripUtils.serializeInputData(dlInput);
                                        // The download result is published as progress the same
                                        // way as the sync result, followed by another two-second
                                        // pause.
                                        ListenableWorker.Result download = DownloadWorker.runDownloadJob(dlInput, worker);
                                        if (worker.isRunning()) {
                                            worker.setProgressAsync(download.getOutputData());
                                            try { Thread.sleep(TimeUnit.SECONDS.toMillis(2)); } catch (Exception e) {}
                                            if (worker.isRunning()) {
                                                if (!com.bumptech.glide.TripHelper.isMainTripLocked(true, app.database.DatabaseHelper2.getInstance(context))) {
                                                    app.location4.LocationCheckStrategy loc1 = new app.location4.TkLocationStrategy();
                                                    status.includeGeofence = !loc1.shouldStop(context) && !loc1.isBlocked(context);
                                                    app.location4.LocationCheckStrategy loc2 = new app.location4.MultiModeLocationStrategy(1);
                                                    status.includeHighAccuracy = !loc2.shouldStop(context) && !loc2.isBlocked(context);
                                                    app.location4.LocationCheckStrategy loc3 = new app.location4.MultiModeLocationStrategy(0);
                                                    status.includeLastKnown = !loc3.shouldStop(context) && !loc3.isBlocked(context);
                                                }
                                                // keep the whole run at least five seconds long
                                                long elapsed = System.currentTimeMillis() - startTime;
                                                long min = TimeUnit.SECONDS.toMillis(5);
                                                if (elapsed < min) {
                                                    // remaining is what is left of the five seconds.
                                                    // After 3.8 s of work the thread sleeps 1.2 s more,
                                                    // and after 6 s it does not sleep.
                                                    long remaining = min - elapsed;
                                                    TimeUnit.MILLISECONDS.toSeconds(remaining);
                                                    if (remaining > 0) {
                                                        try { Thread.sleep(remaining); } catch (Exception e) {}
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return status;
                }
                // Reads the selected SKU from the database for the fragment's context. onRelease
                // case 22 passes the returned String to getHeaderImageName and buildGraphicsUrl.
                case 22: {
                    app.location2.BaseFragment fragment = (app.location2.BaseFragment) arg;
                    Context context = app.guide.util.GuideDataUtils.getContextOf(fragment);
                    String code = GuideDao.getSelectedSku(app.database.DatabaseHelper2.getInstance(context));
                    return code;
                }
                // Resolves the sort key for the coupon subject list and stores it under the
                // fragment's options key. It then reloads the layout mode and writes default
                // bounds. onRelease applies the key to the list.
                case 23: {
                    app.guide.coupon.SubjectListFragment fragment = (app.guide.coupon.SubjectListFragment) target;
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(fragment.getContext());
                    int id = fragment.subjectId;
                    String key = fragment.getOptionsKey();
                    Trip trip = (Trip) arg;
                    String sortKey = SortOptions.resolveSortKey(id, false, trip, key, db);
                    fragment.settings.putStringPref(fragment.getOptionsKey(), sortKey);
                    // The layout mode falls back to 0 when none is stored under the layout
                    // preference key.
                    fragment.layoutMode = fragment.settings.getIntPref(0, fragment.layoutPreferenceKey());
                    app.bounds.BoundsFilter.updateDefaultBounds(db);
                    return sortKey;
                }
                case 25:
                    return downloadFile();
                // Every kind without its own case lands here. The template's share id is stored
                // under TRIP_TEMPLATE_ID_SHARE and the template is selected, and onRelease's
                // default then opens the itinerary.
                default: {
                    int shareId = ((trip.TripInfo) arg).shareId;
                    app.database.DatabaseHelper2 db = app.database.DatabaseHelper2.getInstance(((SuggestedItineraryActivity) target).getApplicationContext());
                    UserPreferences.getInstance(db.context).putIntPref(shareId, "TRIP_TEMPLATE_ID_SHARE");
                    Trip.selectTemplate(shareId, db);
                    return null;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns. The throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Delivers the background result for the same kind. UI kinds first make sure the fragment or
     * activity is still there. Worker kinds resolve the Completer in arg, cancelling it when the
     * worker is no longer running.
     */
    @Override
    public final void onRelease(Object result) {
        switch (kind) {
            case 1: {
                ListenableWorker.Result workResult = (ListenableWorker.Result) result;
                BaseWorker worker = (BaseWorker) target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) arg;
                // A worker that stopped while its work ran cancels the future instead of receiving
                // the result.
                if (!worker.isRunning()) {
                    completer.setCancelled();
                } else {
                    completer.set(workResult);
                }
                return;
            }
            case 3: {
                Boolean shouldShowUpgrade = (Boolean) result;
                app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                // A null result, or a fragment that is gone, skips both the popup and the refresh.
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment) && shouldShowUpgrade != null) {
                    if (shouldShowUpgrade.booleanValue()) {
                        app.dialogs.PreviewPopupDialog.showPreviewIfNeeded(fragment.getActivity());
                    } else {
                        fragment.refreshList();
                    }
                }
                return;
            }
            case 4: {
                Boolean loaded = (Boolean) result;
                app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // FALSE or null closes the screen through the activity's backButton, so
                    // target's activity must be a BaseActivity.
                    if (!AppUtils.isTrue(loaded)) {
                        ((BaseActivity) fragment.getActivity()).backButton();
                    } else if ("distance".equalsIgnoreCase(fragment.sortKey) && !(fragment instanceof app.nearme.NearMeFragment)) {
                        app.action.ActionHelper.start(fragment.reviewPrompt, fragment);
                    }
                }
                return;
            }
            case 5: {
                app.trip.order.TripOrderDialog fragment = (app.trip.order.TripOrderDialog) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // Logs an itinerary order event, then closes the dialog. Both are skipped if
                    // the fragment is gone.
                    EventParams params = new EventParams();
                    params.putParam("item_category", "itinerary");
                    params.putParam("action", "order");
                    Analytics.logEvent(fragment.getContext(), params.bundle);
                    fragment.dismiss();
                }
                return;
            }
            case 6: {
                app.model2.TripStop stop = (app.model2.TripStop) result;
                JournalMainFragment fragment = (JournalMainFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // Loading and progress end whether or not the import produced a stop.
                    JournalMainFragment.stopLoading(fragment);
                    ActivityLauncher.hideProgress(fragment);
                    if (stop != null) {
                        String journalId = stop.sourcePath;
                        // The journal opens only when the stop has a non-empty sourcePath, which
                        // is stored as the main journal first.
                        if (!AppUtils.isEmpty(journalId)) {
                            JournalStore.setMainJournal(journalId, fragment.getPreferences());
                            GuideTripJournalActivity.launch(fragment.getActivity());
                        }
                    }
                }
                return;
            }
            case 7: {
                // The info is published to the view model in target with no lifecycle check,
                // unlike the fragment kinds.
                ManageFlightInfo info = (ManageFlightInfo) result;
                ((app.menu.AppViewModel) target).publish(info);
                return;
            }
            case 8: {
                ListenableWorker.Result workResult = (ListenableWorker.Result) result;
                SyncJournalPictureWorker worker = (SyncJournalPictureWorker) target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) arg;
                if (!worker.isRunning()) {
                    completer.setCancelled();
                } else {
                    // When the picture sync's output has up_j set to true, the completer is not
                    // set here, since syncJournalPictures received the same completer. A null
                    // result is set as it is.
                    boolean shouldSkip = workResult != null && workResult.getOutputData().getBoolean("up_j", false);
                    if (!shouldSkip) {
                        completer.set(workResult);
                    }
                }
                return;
            }
            case 9: {
                ListenableWorker.Result workResult = (ListenableWorker.Result) result;
                SyncJournalWorker worker = (SyncJournalWorker) target;
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) arg;
                if (!worker.isRunning()) {
                    completer.setCancelled();
                } else {
                    completer.set(workResult);
                }
                return;
            }
            case 10: {
                Boolean[] results = (Boolean[]) result;
                BaseDravoLiaMapActivity activity = (BaseDravoLiaMapActivity) target;
                if (!activity.isFinishing() && results != null) {
                    // results[1] is checked before results[0]. {TRUE, TRUE} shows the upgrade
                    // popup, and only {TRUE, FALSE} stores the current page and calls
                    // AdManager.loadIfAbsent.
                    if (results[1].booleanValue()) {
                        app.dialogs.PreviewPopupDialog.showPreviewIfNeeded(activity);
                    } else if (results[0].booleanValue()) {
                        activity.currentPage = activity.viewPager.getCurrentItem();
                        app.cached.AdManager.loadIfAbsent(activity);
                    }
                }
                return;
            }
            case 11: {
                String fileName = (String) result;
                app.chat2.ConversationDialogFragment fragment = (app.chat2.ConversationDialogFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // Hides the waiting overlay shown in onPrepareInternal case 11 before the
                    // message is sent.
                    fragment.waitingLayout.setVisibility(View.GONE);

                    FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                    app.chat.ChatMessageBase message = new app.chat.ChatMessageBase();
                    // The message has type 1, comes from this user, is not yet delivered, and is
                    // stamped with the current time and the copied file name.
                    message.type = 1;
                    StringBuilder builder = new StringBuilder();
                    // creatorID is the numeric user id turned into text.
                    message.creatorID = android.support.v4.media.StringHelpers.appendNumber(fragment.userId, "", builder);
                    message.delivered = false;
                    message.createdAt = new Date();
                    message.imageFileName = fileName;
                    // The write goes to the thread's messages collection in Firestore. The input
                    // box is cleared right away without waiting for the write to finish.
                    firestore.collection("apps/ceag_app/threads/" + fragment.threadId + "/messages").add(message)
                        .addOnFailureListener(new com.velbevik.view.ModeDispatcher(17))
                        .addOnCompleteListener(new app.chat2.ConversationTaskListener(fragment, 3));
                    fragment.messageInput.setText("");
                }
                return;
            }
            case 12: {
                Boolean enabled = (Boolean) result;
                app.visit.ReOrderDialog fragment = (app.visit.ReOrderDialog) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment) && enabled != null) {
                    // The toggle changes only when the starting-point group holder exists. Its
                    // primary view must be a ToggleButton.
                    app.wrapper.TypedHolder holder = fragment.startingPointGroup;
                    if (holder != null) {
                        ((ToggleButton) holder.primary).setEnabled(enabled.booleanValue());
                    }
                }
                return;
            }
            case 14: {
                Object apiResult = result;
                WaitingButton button = (WaitingButton) target;
                // taskRunning is cleared before the result is handled, so it is false even when
                // handling throws.
                button.taskRunning = false;
                try {
                    app.command.ActionCallback callback = (app.command.ActionCallback) arg;
                    boolean handled = callback != null && callback.handleResult(apiResult);
                    // On an unhandled result, the button ends its loading only when autoEndLoading
                    // is set and both views exist. Otherwise it stays as it is.
                    if (!handled) {
                        if (button.autoEndLoading && button.targetView != null && button.progressBar != null) {
                            button.stopLoading();
                        }
                    } else if (button.targetView != null && button.progressBar != null) {
                        // On a handled result the target view is re-enabled when
                        // disableModeOnSearch is set, or hidden when only hideOnSearch is set. The
                        // progress bar is then flattened and hidden.
                        if (button.disableModeOnSearch) {
                            button.targetView.setEnabled(true);
                        } else if (button.hideOnSearch) {
                            button.targetView.setVisibility(View.INVISIBLE);
                        }
                        button.progressBar.setElevation(0.0f);
                        button.progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // Any exception while handling the result ends the button's loading, whatever
                    // its flags.
                    button.stopLoading();
                }
                return;
            }
            case 15: {
                String docUrl = (String) result;
                Fragment fragment = (app.document2.DocumentDialog) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    ActivityLauncher.hideProgress(fragment);
                    // A null or empty url shows the no-card dialog. Otherwise the url is stored in
                    // the DocumentInfo from arg and a new document fragment is added to the
                    // dialog's own container.
                    if (AppUtils.isEmpty(docUrl)) {
                        pk.AppUtils.showOkDialog(
                                R.string.No_virtual_credit_card_available__,
                                fragment.getString(R.string.OK),
                                fragment.getString(R.string.No_virtual_credit_card_available__),
                                fragment);
                    } else {
                        app.docs.DocumentInfo docs = (app.docs.DocumentInfo) arg;
                        docs.url = docUrl;
                        FragmentManager manager = fragment.getChildFragmentManager();
                        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                        transaction.add(R.id.fragment_container_document, app.document2.DocumentDialog.createFragment(false, docs), null);
                        transaction.commit();
                    }
                }
                return;
            }
            case 17: {
                // The day list from case 17 is published to the search view model with no
                // lifecycle check.
                ArrayList days = (ArrayList) result;
                ((app.viewmodel5.SearchViewModel) target).publish(days);
                return;
            }
            case 18: {
                ArrayList annotations = (ArrayList) result;
                app.map.browser.SkMapBrowserFragment fragment = (app.map.browser.SkMapBrowserFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    SKMapSurfaceViewIMap view = (SKMapSurfaceViewIMap) fragment.mapView;
                    // The list is applied on the map view's event queue by a RunnableTask that
                    // refers back to this task. A missing map view drops the list.
                    if (view != null) {
                        ((SKMapSurfaceViewIMap) view).queueEvent(new app.ui.runnable.RunnableTask(this, annotations, 1));
                    }
                }
                return;
            }
            case 19: {
                Boolean flag = (Boolean) result;
                geofence.GeofenceSettingsFragment fragment = (geofence.GeofenceSettingsFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    View button = fragment.saveButton;
                    if (button != null && flag != null && fragment.radiusSeekBar != null) {
                        // Save is enabled only when the returned flag is true and the radius is
                        // above zero. A true flag with radius 0 keeps the button disabled.
                        button.setEnabled(flag.booleanValue() && fragment.radiusSeekBar.getProgress() > 0);
                    }
                }
                return;
            }
            case 20: {
                app.location.worker.LocationTaskState status = (app.location.worker.LocationTaskState) result;
                PeriodicTripSyncWorker worker = (PeriodicTripSyncWorker) target;
                boolean running = worker.isRunning();
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) arg;
                if (running && status != null) {
                    // Any of the three location flags starts a last-location request, and
                    // LocationTaskCallback then completes the future. With no flags the status
                    // result is set at once.
                    boolean needsLocation = status.includeGeofence || status.includeHighAccuracy || status.includeLastKnown;
                    Context context = worker.getApplicationContext();
                    if (needsLocation) {
                        LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                            .addOnCompleteListener(new app.location.worker.LocationTaskCallback(worker, completer, status, 0));
                    } else {
                        completer.set(status.toResult());
                        if (!status.finished) {
                            // When no sync was pending, finished is false and the periodic work is
                            // cancelled by its tag after the future is set.
                            BaseWorker.cancelWorkByTag(1268940, context, PeriodicTripSyncWorker.class);
                        }
                    }
                } else {
                    // A stopped worker, or a null status from a skipped pass, completes as
                    // failure.
                    completer.set(ListenableWorker.Result.failure());
                }
                return;
            }
            case 21: {
                app.location.worker.LocationTaskState status = (app.location.worker.LocationTaskState) result;
                TravelWorker worker = (TravelWorker) target;
                boolean running = worker.isRunning();
                CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) arg;
                if (running && status != null) {
                    // A retry status completes at once and skips the location request.
                    if (status.toResult().equals(ListenableWorker.Result.retry())) {
                        completer.set(status.toResult());
                    } else if (status.includeGeofence || status.includeHighAccuracy || status.includeLastKnown) {
                        LocationServices.getFusedLocationProviderClient(worker.getApplicationContext()).getLastLocation()
                            .addOnCompleteListener(new app.location.worker.LocationTaskCallback(worker, completer, status, 2));
                    } else {
                        completer.set(status.toResult());
                    }
                } else {
                    completer.set(ListenableWorker.Result.failure());
                }
                return;
            }
            case 22: {
                String headerUrl = (String) result;
                app.location2.BaseFragment fragment = (app.location2.BaseFragment) arg;
                // isOwnerFinished guards this kind. The fragment travels in arg, and target is the
                // root view that holds the header image.
                if (!app.guide.util.GuideDataUtils.isOwnerFinished(fragment) && !AppUtils.isEmpty(headerUrl)) {
                    View view = (View) target;
                    if (view != null) {
                        Context context = app.guide.util.GuideDataUtils.getContextOf(fragment);
                        if (context != null) {
                            float percent = AppUtils.dimenFraction(R.dimen.headerPicturePercentHeight, view.getContext());
                            ImageViewWithCallBack image = view.findViewById(R.id.headerIV);
                            new app.database.MultiWrapper(1.0f, percent, image);
                            // The url is turned into a local file name. ImageLoader loads it from
                            // the graphics directory or from the url built for it.
                            String local = app.guide.util.AppPaths.getInstance(context).getHeaderImageName(headerUrl);
                            app.imagemenu.ImageLoader.loadUrl(local, app.support2.TripQueries.buildGraphicsUrl(local),
                                    app.guide.util.AppPaths.getInstance(context).getGraphicsDir(), image);
                        }
                    }
                }
                return;
            }
            case 23: {
                String sortKey = (String) result;
                app.guide.coupon.SubjectListFragment fragment = (app.guide.coupon.SubjectListFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // subjectKey is the sort that the list's query takes; the list loads again under it.
                    fragment.subjectKey = sortKey;
                    fragment.viewModelHolder.releaseAsync();
                    // Same rule as onExtras case 2: the new layout is used only for custom lists
                    // whose subject id is not 900001.
                    fragment.adapter.useNewLayout = fragment.subjectId != 900001 && fragment.isCustomList();
                }
                return;
            }
            case 25: {
                app.download.DownloadResult download = (app.download.DownloadResult) result;
                LifecycleOwner owner = (LifecycleOwner) arg;
                // Progress is hidden and the file opened only while the owner is not finished.
                if (!app.guide.util.GuideDataUtils.isOwnerFinished(owner)) {
                    ActivityLauncher.hideProgress(owner);
                    app.sync2.TripUtils.openDownloadedFile((TravelDocument) target, download, owner);
                }
                return;
            }
            default: {
                Activity activity = (SuggestedItineraryActivity) target;
                // Opens the itinerary unless the activity is finishing.
                if (!activity.isFinishing()) {
                    app.nav.NavigationHelper.openItinerary(activity, false);
                }
                return;
            }
        }
    }

    /**
     * Applies one addArgs step of kind 4 to the list fragment. args[0] is the step number and the
     * later elements are its payload. Other kinds ignore extras, and steps that arrive after the
     * fragment is gone, or without a step number, are dropped.
     */
    @Override
    public void onExtras(Object... args) {
        switch (kind) {
            case 4: {
                app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment) && args != null && args.length >= 1 && args[0] != null) {
                    switch (AppUtils.toInt(String.valueOf(args[0]))) {
                        case 2: {
                            // searchWasOpen ensures the text, click listener and text watcher
                            // are attached only once, however often case 2 arrives.
                            if (!fragment.searchWasOpen) {
                                fragment.searchWasOpen = true;
                                fragment.searchInput.append(AppUtils.textOrDefault(fragment.searchText, ""));
                                View clearBtn = fragment.getView().findViewById(R.id.cleanITV);
                                clearBtn.setOnClickListener(fragment);
                                fragment.searchInput.addTextChangedListener(new gt.SearchTextWatcher(fragment, clearBtn, 1));
                            }
                            // For subject 900001 in favorite-list mode, the load-favorite button
                            // is hidden and wired, the back button is shown, and the filter bar
                            // becomes invisible.
                            if (fragment.subjectId == 900001
                                    && fragment.sourceType == app.browse.BrowseMode.FAVORITE_LIST) {
                                View loadFavoriteBtn = fragment.getView().findViewById(R.id.loadFavoriteBtn);
                                loadFavoriteBtn.setOnClickListener(fragment);
                                loadFavoriteBtn.setVisibility(View.GONE);
                                fragment.getView().findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
                                View displayBtn = fragment.filterBar;
                                if (displayBtn != null) {
                                    displayBtn.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Back is hidden for the two add-to-trip modes and shown for skip
                            // lists and guide lists. Other modes keep whatever state it had,
                            // including VISIBLE from the branch above.
                            if (fragment.sourceType == app.browse.BrowseMode.ADD_TO_MY_TRIP
                                    || fragment.sourceType == app.browse.BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
                                fragment.getView().findViewById(R.id.backBtn).setVisibility(View.GONE);
                            } else if (fragment instanceof DravoLiaSkipListFragment
                                    || fragment.sourceType == app.browse.BrowseMode.GUIDE) {
                                fragment.getView().findViewById(R.id.backBtn).setVisibility(View.VISIBLE);
                            }

                            // The adapter created in loadInBackground case 4 gets its layout
                            // choice here and is set on the list right after.
                            fragment.adapter.useNewLayout = fragment.subjectId == 900001 || !fragment.isCustomList() ? false : true;
                            fragment.recyclerView.setAdapter(fragment.adapter);
                            app.poi2.SubjectItem selection = fragment.selection;
                            // An event selection switches the sort button to a date label.
                            if (selection != null && selection.isEvent()) {
                                fragment.subjectIconText.setText("'");
                                fragment.sortButtonText.setText(R.string.Dates);
                            }

                            // The footer and header come from views bound in onPrepareInternal
                            // case 4.
                            fragment.bindFooterView(fragment.searchOverlay);
                            fragment.bindHeaderView(fragment.listHeader);
                            break;
                        }
                        case 3: {
                            // The two payload shapes from loadInBackground step 3: for date sorts
                            // args is [3, label, start, end, fixed], otherwise [3, label, fixed].
                            // A null label becomes an empty string.
                            if ("trip_dates".equalsIgnoreCase(fragment.sortKey) || "ac_date".equalsIgnoreCase(fragment.sortKey)) {
                                String sortKey = fragment.sortKey;
                                OffsetDateTime start = (OffsetDateTime) args[2];
                                OffsetDateTime end = (OffsetDateTime) args[3];
                                Object label = args[1];
                                String labelText = label != null ? label.toString() : "";
                                app.dravolia.BaseDravoLiaFragment.updateSort(fragment, sortKey, start, end, labelText, (Boolean) args[4]);
                            } else {
                                String sortKey = fragment.sortKey;
                                Object label = args[1];
                                String labelText = label != null ? label.toString() : "";
                                app.dravolia.BaseDravoLiaFragment.updateSort(fragment, sortKey, null, null, labelText, (Boolean) args[2]);
                            }
                            break;
                        }
                        case 4:
                            // showSectionB is reset first, so it is true only after the row is
                            // shown. A missing row keeps it false, and a bad payload hides the
                            // row.
                            fragment.showSectionB = false;
                            if (fragment.dateRow == null) break;
                            try {
                                Object flag = args[1];
                                if (flag instanceof Boolean && ((Boolean) flag).booleanValue()) {
                                    fragment.showSectionB = true;
                                    fragment.dateRow.setVisibility(View.VISIBLE);
                                    fragment.dateRow.setOnClickListener(new app.dravolia.ViewClickListener(fragment, 1));
                                } else {
                                    fragment.dateRow.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                fragment.dateRow.setVisibility(View.GONE);
                            }
                            break;
                        case 5:
                            // showSectionC follows the same pattern as step 4: false unless the
                            // banner row is actually shown.
                            fragment.showSectionC = false;
                            if (fragment.filterRow == null) break;
                            try {
                                Object[] data = (Object[]) args[1];
                                // The row hides when the payload is null or its first element is
                                // not TRUE. With a banner, the photo shows only for a non-empty
                                // file name, and data[2] is passed as an int.
                                if (data == null || !(data[0] instanceof Boolean) || !((Boolean) data[0]).booleanValue()) {
                                    fragment.filterRow.setVisibility(View.GONE);
                                } else {
                                    fragment.showSectionC = true;
                                    ImageView imageView = fragment.filterRow.findViewById(R.id.photoIV);
                                    imageView.setVisibility(View.GONE);
                                    Object imagePath = data[1];
                                    if (imagePath != null) {
                                        String path = imagePath.toString();
                                        if (!AppUtils.isEmpty(path)) {
                                            imageView.setVisibility(View.VISIBLE);
                                            // If data[2] is not a number, parseInt throws and the
                                            // catch hides the whole row.
                                            app.imagemenu.ImageLoader.loadWithFallback(path, Integer.parseInt(data[2].toString()), null, imageView);
                                        }
                                    }
                                    fragment.filterRow.setVisibility(View.VISIBLE);
                                    fragment.filterRow.setOnClickListener(new app.dravolia.ViewClickListener(fragment, 2));
                                }
                            } catch (Exception e) {
                                fragment.filterRow.setVisibility(View.GONE);
                            }
                            break;
                        case 6:
                            if (fragment.sortBar == null) break;
                            // Both bars follow args[1]. A missing sortBar stops the step before
                            // filterBar is touched.
                            if (AppUtils.toBoolean(args[1])) {
                                fragment.sortBar.setVisibility(View.VISIBLE);
                            } else {
                                fragment.sortBar.setVisibility(View.GONE);
                            }
                            if (fragment.filterBar == null) break;
                            if (AppUtils.toBoolean(args[1])) {
                                fragment.filterBar.setVisibility(View.VISIBLE);
                                fragment.updateFilterTextColor(AppUtils.toBoolean(args[3]));
                            } else {
                                fragment.filterBar.setVisibility(View.GONE);
                            }
                            break;
                        case 7: {
                            app.browser.DravoLiaAdapter adapter = fragment.adapter;
                            // The sticky header decoration goes at index 0 and the grid spacing,
                            // built around the adapter, at index 1.
                            fragment.recyclerView.addItemDecoration(new app.decoration.StickyHeaderDecoration(), 0);
                            fragment.recyclerView.addItemDecoration(new app.decoration.GridSpacingDecoration((int) fragment.getResources()
                                    .getDimension(R.dimen.md_default_margin_in_card), adapter), 1);
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Sets up views, progress or button state for the kinds that need it. Case 4 binds every view
     * field that loadInBackground and onExtras case 4 later use, so those fields are null until it
     * has run.
     */
    @Override
    public void onPrepareInternal() {
        switch (kind) {
            case 4: {
                app.dravolia.BaseDravoLiaFragment fragment = (app.dravolia.BaseDravoLiaFragment) target;
                View root = fragment.getView();

                // dateRow and filterRow start GONE, and onExtras steps 4 and 5 may show them
                // later.
                fragment.dateRow = root.findViewById(R.id.overViewSubjectLL);
                (fragment.filterRow = root.findViewById(R.id.tour_container_id)).setVisibility(View.GONE);
                fragment.dateRow.setVisibility(View.GONE);
                (fragment.searchOverlay = root.findViewById(R.id.addNewPoiBtn)).setVisibility(View.GONE);
                // The list view bound here is the one onExtras steps 2 and 7 give the adapter and
                // decorations.
                fragment.recyclerView = (StickyListHeadersRecyclerGridView) root.findViewById(R.id.recyclerViewList);

                Context context = fragment.getContext();
                int color = androidx.core.content.ContextCompat.getColor(context, R.color.light_light_gray);
                fragment.recyclerView.setBackgroundColor(color);

                fragment.recyclerView.setHasFixedSize(false);
                // The staggered grid uses the fragment's span count with orientation 1 (vertical),
                // and gap strategy 2 lets items move between spans.
                StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(fragment.getGridSpan(), 1);
                fragment.gridLayoutManager = manager;
                manager.setGapStrategy(2);
                fragment.recyclerView.setLayoutManager(fragment.gridLayoutManager);
                // With no item animator, list updates appear without animation.
                fragment.recyclerView.setItemAnimator(null);
                fragment.listHeader = root.findViewById(R.id.mapBtn);
                ViewGroup emptyFav = root.findViewById(R.id.noFavLL);
                fragment.emptyView = emptyFav;
                if (emptyFav != null) {
                    emptyFav.setVisibility(View.GONE);
                }
                fragment.searchInput = (EditText) root.findViewById(R.id.searchEditText);
                fragment.overlayView = root.findViewById(R.id.cancelSearchBtn);
                fragment.filterBar = root.findViewById(R.id.displayBtnLL);
                fragment.filterLabelText = (TextView) root.findViewById(R.id.textDisplayBtnTV);
                fragment.filterIconText = (TextView) root.findViewById(R.id.iconDisplayITV);
                // The fragment is the click listener for the filter, sort, search, cancel, add-POI
                // and add-place views.
                fragment.filterBar.setOnClickListener(fragment);
                (fragment.sortBar = root.findViewById(R.id.sortBtn)).setOnClickListener(fragment);
                (fragment.listContainer = (ViewGroup) root.findViewById(R.id.filterLL)).setVisibility(View.GONE);
                fragment.mainToolbar = root.findViewById(R.id.TopBanner);
                fragment.emptyInfoView = root.findViewById(R.id.noItemSubjectLL);
                fragment.addPlaceButton = root.findViewById(R.id.addAPlaceBtn);
                fragment.emptySubtitleTV = (TextView) root.findViewById(R.id.noItemSubjectTV);
                fragment.emptyTitleTV = (TextView) root.findViewById(R.id.noItemItemIconIV);
                fragment.emptyMessageView = root.findViewById(R.id.noResultFoundTV);
                fragment.searchAddPoiButton = root.findViewById(R.id.searchAddPoiInListLL);
                (fragment.resultsContainer = root.findViewById(R.id.searchBtn)).setOnClickListener(fragment);
                fragment.searchContainer = root.findViewById(R.id.searchEditBtnLL);
                View cancelBtn = root.findViewById(R.id.cancelSearchBtn);
                cancelBtn.setOnClickListener(fragment);
                // The search add-POI button starts hidden but already wired.
                fragment.searchAddPoiButton.setVisibility(View.GONE);
                fragment.searchAddPoiButton.setOnClickListener(fragment);
                View addPlaceBtn = fragment.addPlaceButton;
                if (addPlaceBtn != null) {
                    addPlaceBtn.setOnClickListener(fragment);
                }
                return;
            }
            case 6: {
                JournalMainFragment fragment = (JournalMainFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // Shows progress for the journal import. onRelease case 6 hides it.
                    ActivityLauncher.showProgress(56300, fragment);
                }
                return;
            }
            case 11: {
                app.chat2.ConversationDialogFragment fragment = (app.chat2.ConversationDialogFragment) target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(fragment)) {
                    // Shows the waiting overlay that onRelease case 11 hides after the copy.
                    fragment.waitingLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            case 14: {
                app.command.ActionCallback callback = (app.command.ActionCallback) arg;
                if (callback != null) {
                    // The callback's reset runs before the button enters its waiting state.
                    callback.reset();
                }
                ((WaitingButton) target).startLoading();
                return;
            }
            case 15:
                // Shows progress that onRelease case 15 hides before showing the result.
                ActivityLauncher.showProgress(56500, (app.document2.DocumentDialog) target);
                return;
            // Save stays disabled until onRelease case 19 decides from the saved flag and the
            // radius.
            case 19:
                ((geofence.GeofenceSettingsFragment) target).saveButton.setEnabled(false);
                return;
            case 25:
                // The progress owner is the LifecycleOwner passed as arg, the same owner onRelease case 25
                // hides it for.
                ActivityLauncher.showProgress(56500, (LifecycleOwner) arg);
                return;
            default:
                return;
        }
    }

    // rethrows checked exceptions from the background work without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, is thrown as itself. The
        // declared RuntimeException return type is never produced.
        throw (T) thrown;
    }
}
