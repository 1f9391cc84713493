/*
 * Bundles many small, unrelated jobs behind one class. Each job is picked by kind and run against
 * target, which is a screen, dialog or view model. loadInBackground does the job's data work
 * (database queries and updates, preference writes, file reads, TravelApi calls) and returns a
 * value. onRelease casts its argument to the type that the same kind's branch returns, then
 * applies it: filling views, launching screens, enqueueing a download or publishing to a view
 * model. Both methods switch on the same kind and cast target to the same class, so kind and
 * target must be chosen as a pair. Several release branches hand this task to click listeners and
 * runnables, so the object stays referenced after onRelease returns.
 */
package app.journal3;

import androidx.work.WorkManager;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MediatorLiveData;

import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.util.AppUtils;
import app.util.TimeConstants;
import app.util.UserSession;

import com.ceag.app.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.velbevik.view.browse.list.around.GuideAroundMeBrowserPagerAroundFragment;
import com.velbevik.view.browse.list.checkin.DravoLiaCheckInListActivity;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.geofence.DravoLiaGeofenceListActivity;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.CircleIconTextView;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.GuideTripJournalMainActivity;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import app.poi2.GroupInfo;
import app.poi2.GuideDao;
import app.poi2.GuideItem2;
import app.poi2.JournalStore;
import app.poi2.Poi;
import app.poi2.Trip;
import app.poi2.Currency2;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.poi.nearby.ItemClickListener;
import app.poi.nearby.NearbyPoiFragment;
import app.poi.nearby.ScrollRunnable;
import app.util2.AppHelper;
import app.location.worker.TravelHelper;
import app.transport2.BaseTransportModeFragment;
import app.transport2.TransportModeFragment;
import app.expense2.LocaleSettings;
import app.expense2.MoreSettingsFragment;
import app.account.UserPreferences;
import app.expense3.ExpenseListDialog;
import app.trip.refresh.TripRefreshViewModel;
import app.guide.subjects.AllSubjectSelectionFragment;
import app.guide.subjects.UserSubjectSelectionFragment;
import app.dravolia.BaseDravoLiaFragment;
import app.map.marker.MarkerMapFragment;
import booking.summary.BookingListViewModel;
import booking.summary.BookingRowData;
import app.geofence.GeofenceBrowserFragment;
import geofence.GeofenceSettingsFragment;
import app.document2.DocumentCreateDialog;
import app.ui.itinerary.CreateItineraryDialog;
import app.dialogs.DialogFragmentBase;
import app.contacts.list.ContactsListDialog;
import app.daterange2.DateRangeRequest;
import app.dispatch2.DispatchRunnable;
import app.dialog.ClickHandler;
import app.visit.RadioCheckListener;
import app.ui.util.ClickDispatcher;
import app.nav.ItineraryLaunchTask;
import app.viewer.FrontBackFragment;
import app.viewer.TextDocumentFragment;
import app.visit.VisitSwitchDialog;
import app.expense.ExpenseDao;
import app.api.TravelApi;
import app.api.ApiResponse;
import app.events.Analytics;
import app.events.DialogResult;
import androidx.core.content.ContextCompat;
import map.MapFragmentAsync;
import map.MapFragmentLegacy;
import app.geo.GeoPoint;
import app.cached.AdManager;
import app.text.TextConcat;
import app.platform.PlatformInfo;
import app.image.ImageRef;
import app.selection.ItemSelector;
import model.PeriodTypeItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.cursor.CursorReader;
import androidx.work.OneTimeWorkRequest;
import androidx.work.ExistingWorkPolicy;

import app.contacts.ContactsCallback;
import app.contacts.ContactsObserver;
import app.contacts.ContactsObserverAdapter;
import app.contacts.ContactsViewModel;

/**
 * Background task whose work depends on {@code kind}: it loads data for {@code target}
 * off the main thread and then applies the result to it.
 */
public final class DispatchTask extends BasePlayer {

   /**
    * Never changes after construction, so loadInBackground, onPrepareInternal and onRelease always
    * take the branches for the same job. Kinds 5, 10 and 24 have no case in either switch, so like
    * any other unlisted value they run the default DravoLiaListActivity branches.
    */
   public final int kind;
   /**
    * Cast to a different class in each branch and held for the task's whole lifetime. That is why
    * most release branches check isFragmentGone or isFinishing before touching its views.
    */
   public final Object target;


  /**
   * kind picks the branch in both loadInBackground and onRelease, and target must be the type that
   * branch casts to, or the cast throws. Any kind outside 0..28 falls through to the
   * DravoLiaListActivity branch.
   */
  public DispatchTask(Object target, int kind) {
    super();
    this.kind = kind;
    this.target = target;
  }

  /**
   * Every case returns from inside its own block, so control reaches the block after the switch
   * only for kinds without a case. The result type varies by kind (response, list, String,
   * Boolean, Integer, JSONObject, settings, row object or null) and must match the cast in
   * onRelease.
   */
  @Override public final Object loadInBackground() throws Exception {
    switch (kind) {
 case 0: {
        DeleteTripDialog     f0=(DeleteTripDialog) target;
        // The trip id is read from the dialog's arguments under voyage_id. The call's result is
        // returned unchanged, and onRelease decides success with ApiResponse.isSuccess.
        int voyageId = GuideDataUtils.getIntExtra(f0.getArguments(), "voyage_id");
        return TravelApi.deleteGuide(voyageId, f0.getContext());
      }
      case 1: {
        NearbyPoiFragment f1=(NearbyPoiFragment) target;
        // Selection is cleared before the list is rebuilt. The returned list is what onRelease
        // turns into subject tiles and pager pages.
        f1.clearSelection();
        return f1.buildPoiList();
      }
      case 2: {
        ((BaseDravoLiaMapActivity)target).prepareTripDates();
        return null;
      }
      case 3: {
        VisitSwitchDialog f3=(VisitSwitchDialog)target;
        // Returns the period types for the dialog's poiId; onRelease builds one radio button from
        // each.
        return TravelHelper.loadPeriodTypeItems(f3.poiId, f3.getAppState());
      }
      case 4: {
        DocumentCreateDialog f4=(DocumentCreateDialog)target;
        String uri = f4.uri;
        Context context = f4.getActivity();
        // Stays empty unless a name is found. A null activity, an unresolvable uri or any
        // exception therefore yields an empty string, which onRelease ignores because it only
        // writes non-blank names.
        String filename = "";
        if(context!=null){
          try{
            Uri uri2 = Uri.parse(uri);
            Context applicationContext = context.getApplicationContext();
            String path = AppUtils.getFilePath(applicationContext, uri2);
            if(path==null&&DocumentsContract.isDocumentUri(applicationContext, uri2)){
              String uriString = uri2.toString();
              if(uriString.startsWith("content://")){
                try(Cursor cursor = context.getContentResolver().query(uri2, null, null, null,
                    null)) {
                  if(cursor!=null&&cursor.moveToFirst()){
                    // The display name is returned as is, without the extension stripping applied
                    // to file paths below. If the query throws, the exception is swallowed and
                    // execution continues to the path check, where the null path leaves the name
                    // empty.
                    return CursorReader.readString(
                        OpenableColumns.DISPLAY_NAME, cursor);
                  }
                } catch(Exception ignore) {
                }
              }
            }
            if(path!=null){
              File file = new File(path);
              // Cuts at the last dot only: report.final.pdf gives report.final, and a name without
              // any dot is kept whole.
              int index = file.getName().lastIndexOf(".");
              filename = index==-1?file.getName():file.getName().substring(0, index);
            }
          } catch(Exception ignore) {
          }
        }
        return filename;
      }
      case 6: {
        DatabaseAccessor databaseAccessor=((DravoLiaCheckInListActivity)target).getDb();
        try {
          // Asks whether at least one non-removed entry exists in the main journal under the user
          // filter clause. The fetched column is never read; only the presence of a first row
          // matters.
          Cursor cursor = databaseAccessor.select("ZJOURNALENTRY",
              "left join zjournal on zjournal.zidlocal=ZJOURNALENTRY.ZJOURNALIDLOCAL ",
              new String[]{"ZJOURNALENTRY.zidlocal"},
              "zjournal.zismain=1" + JournalStore.userFilterClause(
                  databaseAccessor.context) + " and  zjournalentry.ZREMOVED =0 ",
              null, null);
          // The cursor is closed in finally even if moveToFirst throws. Any Throwable from the
          // query or from closing turns the result into false.
          try {
            return cursor != null && cursor.moveToFirst();
          } finally {
            if(cursor!=null){
              cursor.close();
            }
          }
        } catch(Throwable ignore) {
        }
        return false;
      }
      case 7: {
        // This Boolean, combined with the radius seek bar, decides in onRelease whether the save
        // button is enabled.
        return GuideItem2.hasAgeofenceScreenItem(((GeofenceSettingsFragment)target).getDatabaseHelper());
      }
      case 8: {
        MapFragmentAsync f8=(MapFragmentAsync)target;
        Context context = f8.getContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // Formatting happens here rather than on release. Index 0 is later shown in the notes view
        // and index 1 in the pictures view.
        int[] countNotesAndPictures = JournalStore.countLocatedEntries(db);
        return new String[]{AppUtils.formatLocalized(context, "%d", countNotesAndPictures[0]),
            AppUtils.formatLocalized(context, "%d", countNotesAndPictures[1])
        };
      }
      case 9: {
        MapFragmentLegacy f9=(MapFragmentLegacy)target;
        Context context = f9.getContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // Same count and formatting as kind 8, for the legacy map fragment.
        int[] countNotesAndPictures = JournalStore.countLocatedEntries(db);
        return new String[]{AppUtils.formatLocalized(context, "%d", countNotesAndPictures[0]),
            AppUtils.formatLocalized(context, "%d", countNotesAndPictures[1])
        };
      }
      case 11: {
        CreateItineraryDialog f11=(CreateItineraryDialog) target;
        Trip trip = f11.trip;
        DatabaseAccessor db2 = f11.getAppState();
        // A template trip is not saved itself; the current trip is fetched and receives the chosen
        // dates instead.
        if (trip.template) {
          trip = Trip.fetchCurrent(true, db2);
        }
        DateRangeRequest dateRange = f11.dateRange;
        trip.startDate = dateRange.fromDate;
        trip.endDate = dateRange.toDate;
        // trip.pk is read from the local object after the save, and only a non-negative pk makes
        // this trip the main one. In that case clearMain runs first, then the ZTRIP row with that
        // z_pk is updated to zismain=1, and Trip.current is reset to null.
        Trip.current = Trip.save(trip, true, true, db2);
        int pk = trip.pk;
        if (pk >= 0) {
          Trip.clearMain(db2);
          ContentValues contentvalues = new ContentValues();
          contentvalues.put("zismain", "1");
          db2.update2("ZTRIP", android.support.v4.media.StringHelpers.prefixed(pk, "z_pk="), contentvalues, null);
          Trip.current = null;
          contentvalues.clear();
        }
        // Returns TRUE whenever the steps above finish without throwing; onRelease does not branch
        // on the value.
        return Boolean.TRUE;
      }
      case 12: {
        GuideTripJournalTravelActivity f12=(GuideTripJournalTravelActivity) target;
        return com.bumptech.glide.TripHelper.getTripCount(f12.getDb()) > 0;
      }
      case 13: {
        JournalViewFragment f13=(JournalViewFragment) target;
        Context context = f13.getContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // Any positive share id gives true; zero or a negative id gives false.
        int shareId = JournalStore.getMainShareId(db);
        return shareId > 0;
      }
      case 14: {
        ContactsListDialog f14=(ContactsListDialog) target;
        // The main trip id is returned boxed as an Integer. In onRelease it becomes the contacts
        // filter and the Firestore key.
        return com.bumptech.glide.TripHelper.getMainTripId(f14.getAppState());
      }
      case 15: {
        UserSubjectSelectionFragment f15=(UserSubjectSelectionFragment) target;
        // Flips the flag, stores the new value, then writes it to every zsubject row. For example,
        // switching from false to true stores true and sets ZISSELECTEDBYUSER=1 on all rows, while
        // switching back sets 0.
        f15.displayAll = !f15.displayAll;
        UserPreferences.getInstance(f15.getContext())
            .putBooleanPref("DISPLAY_ALL_PARAM", f15.displayAll);
        int b = f15.displayAll ? 1 : 0;
        String sql = " update zsubject set ZISSELECTEDBYUSER=" + b;
        DatabaseHelper2 db = f15.getDatabaseHelper();
        db.execSqlSafely(sql, null);
        return null;
      }
      case 16: {
        AllSubjectSelectionFragment f16=(AllSubjectSelectionFragment) target;
        // Same toggle as kind 15. Only the release step differs: it refreshes a
        // GeofenceBrowserFragment parent instead of a BaseDravoLiaFragment parent.
        f16.displayAll = !f16.displayAll;
        UserPreferences.getInstance(f16.getContext())
            .putBooleanPref("DISPLAY_ALL_PARAM", f16.displayAll);
        int b = f16.displayAll ? 1 : 0;
        String sql = " update zsubject set ZISSELECTEDBYUSER=" + b;
        DatabaseHelper2 db = f16.getDatabaseHelper();
        db.execSqlSafely(sql, null);
        return null;
      }
      case 17: {
        BaseTransportModeFragment transportModeFragment=(BaseTransportModeFragment) target;
        // A TransportModeFragment always gets false, because the && short-circuits.
        // canActOnMainTrip is therefore consulted only for other BaseTransportModeFragment
        // subclasses.
        final boolean uber=!(transportModeFragment instanceof TransportModeFragment) &&
            com.bumptech.glide.TripHelper.canActOnMainTrip(transportModeFragment.getPreferences());
        return uber;
      }
      case 18: {
        MoreSettingsFragment f18=(MoreSettingsFragment) target;
        Context context = f18.getContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // The returned sku names the download that onRelease enqueues.
        return GuideDao.getSelectedSku(db);
      }
      case 19: {
        FrontBackFragment f19=(FrontBackFragment) target;
        return new org.json.JSONObject(GuideDataUtils.getStringOrDefault("blobData", "", f19.getArguments()));
      }
      case 20: {
        TextDocumentFragment f20=(TextDocumentFragment) target;
        // Reads the whole file at path/FILE_NAME. A null result is shown as empty text in
        // onRelease.
        return AppUtils.readFileText(f20.path + "/" + f20.FILE_NAME);
      }
      case 21: {
        GuideFavoriteBrowserListActivity favoriteActivity = (GuideFavoriteBrowserListActivity)target;
        Context context = favoriteActivity.getApplicationContext();
        // Records the display-all preference and selects every subject, after which onRelease
        // reopens the guide. Kind 25 and the default branch do the same for other activities.
        UserPreferences.getInstance(context).putBooleanPref("DISPLAY_ALL_PARAM", true);
        favoriteActivity.getDb().execSqlSafely(
            "update zsubject set ZISSELECTEDBYUSER=1", null);
        return null;
      }
      case 22: {
        ExpenseListDialog f22=(ExpenseListDialog) target;
        // dataSource is loaded lazily and kept on the dialog, so later runs reuse the first
        // currency found. If the load returns null, it is tried again on the next run.
        if (f22.dataSource == null) {
          f22.dataSource = Currency2.loadDefault(f22.getAppState());
        }
        Currency2 currency = f22.dataSource;
        String result = "";
        if (currency != null) {
          Context context = f22.getContext();
          // -1 means no trip has been chosen yet. It is replaced by the main trip id and stored
          // back on the dialog, so later runs keep that trip.
          if (f22.selectedIndex == -1) {
            f22.selectedIndex = com.bumptech.glide.TripHelper.getMainTripId(f22.getAppState());
          }
          int voyageId = f22.selectedIndex;
          int userId = UserSession.getUserId(context);
          // -1 marks the absence of a total. It stays when the cursor is null or empty and is
          // forced back on any Throwable. Only a positive total produces text, so both 0 and -1
          // yield an empty string.
          double total = -1.0d;
          DatabaseHelper2 db = f22.getAppState();
          try (Cursor cursor = ExpenseDao.querySpentTotal(voyageId, userId, currency, db)) {
            if (cursor != null && cursor.moveToNext()) {
              total = cursor.getDouble(0);
            }
          } catch(Throwable ignore) {
            total = -1.0d;
          }
          if (total > 0) {
            String amount = AppUtils.getCurrencyFormatter(context, currency.name).format(total);
            // For a total of 12.5, the text is the Total string, then ": ~", then 12.5 formatted
            // for the currency's name. An empty result instead disables the send button in
            // onRelease.
            result = f22.getString(R.string.Total) + ": ~" + amount;
          }
        }
        return result;
      }
      case 23: {
        TripRefreshViewModel f23=(TripRefreshViewModel) target;
        LocaleSettings settings = new LocaleSettings();
        Application application = f23.application;
        DatabaseHelper2 db = DatabaseHelper2.getInstance(application);
        boolean useDefaults = false;
        // Reads the main row of ZTI_TRIPROLE_RELATION joined to its ZVOYAGE. useDefaults becomes
        // true only when that row exists and offersTracking accepts it, and stays false on any
        // failure.
        try (Cursor cursor = db.rawQuery2(
            " SELECT " + " ZTI_TRIPROLE_RELATION.ZSTARTDATE as ZTI_T_ROLE_ZSTARTDATE , " +
                "ZTI_TRIPROLE_RELATION.ZENDDATE as ZTI_T_ROLE_ZENDDATE , " +
                "ZVOYAGE.zjson as ZZVOYAGEJSON , " + "ZVOYAGE.ZBOOKINGSTATUS as " +
                "ZVOYAGE_ZBOOKINGSTATUS" + " FROM " + " ZTI_TRIPROLE_RELATION " +
                " left join ZVOYAGE ON " + "ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " +
                " WHERE  " + " ZTI_TRIPROLE_RELATION.zismain=1 ", null)) {
          useDefaults = cursor != null && cursor.moveToFirst() &&
              com.bumptech.glide.TripHelper.offersTracking(cursor, db.context);
        } catch(Throwable ignore) {
          useDefaults = false;
        }
        settings.useDefaults = useDefaults;
        // enabled depends only on the platform check, not on the trip data above.
        settings.enabled = PlatformInfo.isAndroidSOrLater();
        Locale locale = UserPreferences.getLocale(application);
        String language = locale.getLanguage();
        // The language codes nn, nb_NO, no and nb, compared case-insensitively, all collapse to a
        // Locale built from no. Any other locale is kept as is.
        settings.locale = "nn".equalsIgnoreCase(language) ||
            "nb_NO".equalsIgnoreCase(language) ||
            "no".equalsIgnoreCase(language) ||
            "nb".equalsIgnoreCase(language) ? new Locale(
            "no") : locale;
        settings.timeZone = Currency2.loadCached(db);
        return settings;
      }
      case 25: {
        DravoLiaGeofenceListActivity geofenceActivity = (DravoLiaGeofenceListActivity)target;
        Context context = geofenceActivity.getApplicationContext();
        UserPreferences.getInstance(context).putBooleanPref("DISPLAY_ALL_PARAM", true);
        geofenceActivity.getDb().execSqlSafely(
            "update zsubject set ZISSELECTEDBYUSER=1", null);
        return null;
      }
      case 26: {
        GeofenceBrowserFragment f26=(GeofenceBrowserFragment) target;
        boolean result=false;
        // The result is true only with more than one geofence item. A null cursor or a count of 0
        // or 1 gives false, which hides the filter bar in onRelease.
        try (Cursor cursor = GuideItem2.queryGeofenceItems(f26.getPreferences())) {
          if (cursor != null) {
            int count = cursor.getCount();
            result = count > 1;
          }
        }
        return result;
      }
      case 27: {
        ArrayList<MarkerOptions> arrayList = new ArrayList<>();
        MarkerMapFragment f27=(MarkerMapFragment) target;
        // The unchecked cast requires loadSubjects to return an ArrayList. Each poi gets a marker
        // icon drawn from its mainColor and symbol.
        ArrayList<Poi> poiList = (ArrayList<Poi>) Poi.loadSubjects(
            true, true, null, DatabaseHelper2.getInstance(f27.getContext()));
        for (Poi poi : poiList) {
          arrayList.add(poi.toMarkerOptions(BitmapDescriptorFactory.fromBitmap(
              MarkerMapFragment.toBitmap(AppHelper.createMarker(
                  poi.mainColor, poi.symbol, null, f27.getContext()))), false)
              .anchor(0.5f, 0.5f).infoWindowAnchor(0.5f, 1));
        }
        return arrayList;
      }
      case 28: {
        BookingListViewModel f28=(BookingListViewModel) target;
        // With no current group, the row stays null and is still published in onRelease.
        GroupInfo group = GroupInfo.loadCurrent(DatabaseHelper2.getInstance(f28.app));
        BookingRowData rowData = null;
        if (group != null) {
          // The title is folded through joinNonEmpty from name, address1, address2 and city in
          // that order. The phone field given to BookingRowData is joinNonEmpty of the phone with
          // that title.
          String title = BookingListViewModel.joinNonEmpty(group.name, "");
          title = BookingListViewModel.joinNonEmpty(group.address1, title);
          title = BookingListViewModel.joinNonEmpty(group.address2, title);
          title = BookingListViewModel.joinNonEmpty(group.city, title);
          String phone = BookingListViewModel.joinNonEmpty(group.phone, title);
          ImageRef imageRef = null;
          Application application = f28.app;
          // An image reference is built only for a non-blank picture url. It uses the file name
          // taken from the url and the graphics directory.
          if (!AppUtils.isBlank(group.pictureUrl)) {
            imageRef = new ImageRef(
                AppUtils.getFileNameFromUrl(group.pictureUrl), group.pictureUrl,
                AppPaths.getInstance(application).getGraphicsDir());
          }
          String description = TravelHelper.buildHtmlContent(
              application, group.description.replaceAll("<BR>", "<br>"), false, true);
          rowData = new BookingRowData(group, phone, description, imageRef);
        }
        return rowData;
      }
    }
    {
      // Runs for any kind without a case above, including 5, 10 and 24. It sets the display-all
      // preference and selects every subject, after which the default release branch launches the
      // guide.
      DravoLiaListActivity activity=(DravoLiaListActivity) target;
      final Context context = activity.getApplicationContext();
      UserPreferences.getInstance(context).putBooleanPref("DISPLAY_ALL_PARAM", true);
      DatabaseAccessor db2 = activity.getDb();
      db2.execSqlSafely("update zsubject set ZISSELECTEDBYUSER=1", null);
    }
    return null;
  }

  /**
   * Only kind 0 acts here, by showing the delete dialog's progress view; onRelease hides it again
   * on failure. Every other kind does nothing in this step.
   */
  @Override public void onPrepareInternal() {
    switch (kind) {
 case 0: {
        ((DeleteTripDialog)target).progressView.setVisibility(View.VISIBLE);
      }
    }
  }

  @SuppressWarnings("unchecked")
 @Override public final void onRelease(Object result) {
    switch (kind) {
 case 0: {
        final ApiResponse response = (ApiResponse) result;
        DeleteTripDialog f0=(DeleteTripDialog)target;
        // A gone dialog drops the response entirely, including the failure handling below.
        if (GuideDataUtils.isFragmentGone(f0)) {
          return;
        }
        if (ApiResponse.isSuccess(response)) {
          // On success, the follow-up is posted as an ActionTask for this dialog rather than run
          // inline. On failure, the result is tracked, the progress view hidden, an error dialog
          // shown and this dialog dismissed, in that order.
          ExecutorHub.postOnCallbackThread(new ActionTask(0, f0, true));
        } else {
          androidx.fragment.app.FragmentActivity activity = f0.getActivity();
          ((Analytics) GuideDataUtils.getViewModelForActivity(Analytics.class, activity))
              .track(new DialogResult(827));
          f0.progressView.setVisibility(View.GONE);
          pk.AppUtils.showTitleDialog(R.string.Cannot_delete_your_trip___Please_try_again, f0);
          f0. dismiss();
        }
      }
      return;
      case 1: {
        ArrayList<GuideItem2> items=(ArrayList<GuideItem2>) result;
        NearbyPoiFragment f1=(NearbyPoiFragment) target;
        if (GuideDataUtils.isFragmentGone(f1)) {
          return;
        }
        // A null or empty list counts as size 0.
        int size = AppUtils.isEmptyList(items) ? 0 : items.size();
        // With no items, only the around-me subclass shows a toast. Then a parent DialogFragment
        // is dismissed, or, if there is none, the guide screen is launched.
        if (size == 0) {
          if (f1 instanceof GuideAroundMeBrowserPagerAroundFragment) {
            app.support2.TripQueries.showToastRes(R.string.There_are_no_places_around_your_current_location__,
                f1.getActivity(), Toast.LENGTH_LONG);
          }
          if (f1.getParentFragment() instanceof DialogFragment) {
            ((DialogFragment)f1.getParentFragment())
                .dismiss();
          } else {
            GuideActivity.launchGuide(f1.getActivity());
          }
          return;
        }
        // A single item needs no subject tiles, so the container is hidden. For more items, the
        // page callback is unregistered before it is registered, so repeated releases leave it
        // registered only once.
        if (size == 1) {
          f1.subjectsContainer.setVisibility(View.GONE);
        } else {
          f1.viewPager.unregisterOnPageChangeCallback(f1.resumeAction);
          f1.viewPager.registerOnPageChangeCallback(f1.resumeAction);
        }
        int currentItem = f1.currentPosition;
        // The container is rebuilt from scratch. Any Throwable in the outer try drops the whole
        // rebuild, while the inner try around each tile skips only the failing item.
        if (f1.subjectsContainer != null && !(GuideDataUtils.isFragmentGone(
            f1))) {
          try {
            f1.subjectsContainer.removeAllViews();
            int margin = (int) AppUtils.dpToPx(10,
                f1.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutparams.setMargins(margin, margin, margin, margin);

            final int colorNotSelected = ContextCompat.getColor(f1.getContext(),
                R.color.ultraLightGreyColor);
            LayoutInflater layoutInflater = LayoutInflater
                .from(f1.subjectsContainer.getContext());
            for (int i = 0; i < size; i++) {
              // Stops adding tiles if the fragment goes away partway through the loop.
              if (GuideDataUtils.isFragmentGone(
                  f1)) {
                break;
              }
              try {

                GuideItem2 item = items.get(i);
                int subjectId = item.subjectId;
                String symbol = item.symbol;
                CircleIconTextView tile = (CircleIconTextView) layoutInflater
                    .inflate(R.layout.guide_browser_around_subject,
                        f1.subjectsContainer, false);

                tile.setBackgroundColor(0);
                // The item's section value serves as its colour. The tile at currentPosition is
                // drawn in it, the others in the light grey, and the value is also stored under
                // the sticky tag.
                final int selectionColor = item.section;
                tile.setTextColor(i == currentItem ? selectionColor : colorNotSelected);
                tile.setText(AppUtils.nullToDefault(symbol, TimeConstants.DELIMITER));
                String stag = "CONF_SUBJECT_" + subjectId;
                // Each tile's click listener carries the tile's index i into the item list.
                tile.setOnClickListener(new ItemClickListener(f1, i));
                // The plain tag is the lower-cased prefix plus the subject id, so subject 7 gives
                // conf_subject_7. Two keyed tags carry the subject id and the selection colour.
                tile.setTag(stag.toLowerCase(Locale.getDefault()));
                tile.setTag(R.string.Subject, subjectId);
                tile.setTag(R.string.hack_tag_sticky, selectionColor);
                f1.subjectsContainer.addView(tile, layoutparams);
              } catch(Exception ignore) {
              }
            }
          } catch(Throwable ignore) {
          }
        }
        // With several items and a current position of 0 or below, only the first item is
        // submitted, and the full list travels with the DispatchRunnable. Otherwise the whole list
        // is submitted with a ScrollRunnable.
        if (size > 1 && f1.currentPosition < 1) {
          ArrayList<GuideItem2> list = new ArrayList<>();
          list.add(items.get(0));
          f1.pagerAdapter.submitList(list, new DispatchRunnable(this, items,21));
        } else {
          f1.pagerAdapter.submitList(items, new ScrollRunnable(this,0));
        }
        f1.destroyed = true;
      }
      return;
      case 2: {
      ((BaseDravoLiaMapActivity)target).submitSelection();
      }
      return;
      case 3: {
        ArrayList<PeriodTypeItem> items=(ArrayList<PeriodTypeItem>) result;
        VisitSwitchDialog f3=(VisitSwitchDialog)target;
        if(GuideDataUtils.isFragmentGone(f3)) {
          return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(f3.getContext());
        // One radio button is made per period type, with its view id set to the type id so the
        // group's checked id names the period. The button whose id equals periodId starts checked.
        for(PeriodTypeItem item:items){
          RadioButton radioButton = (RadioButton)layoutInflater.inflate(R.layout.visit_switch_poi_radiobutton, null);
          radioButton.setId(item.id);
          radioButton.setText(item.name);
          radioButton.setChecked(f3.periodId==item.id);
          radioButton.setOnClickListener(new ClickHandler(this,24));
          f3.periodGroup.addView(radioButton);
          f3.periodGroup.setOnCheckedChangeListener(new RadioCheckListener(this,0));
        }
      }
      return;
      case 4: {
        String fileName=(String) result;
        DocumentCreateDialog f4=(DocumentCreateDialog)target;
        if(GuideDataUtils.isFragmentGone(f4)){
          return;
        }
        // A null or blank name leaves the input unchanged.
        if(f4.fileNameInput!=null&&!AppUtils.isBlank(fileName)){
          f4.fileNameInput.setText(fileName);
        }
      }
      return;
      case 6: {
        Boolean hasEntries=(Boolean) result;
        DravoLiaCheckInListActivity checkInListActivity=(DravoLiaCheckInListActivity)target;
        if(checkInListActivity.isFinishing()){
          return;
        }
        // A null result does nothing. true opens the journal; false posts an ItineraryLaunchTask,
        // unless the activity has already finished.
        if(hasEntries!=null){
          if(hasEntries){
            GuideTripJournalActivity.launch((checkInListActivity));
          }else{
            int mode = GuideTripJournalMainActivity.DEFAULT_MODE;
            if (!GuideDataUtils.isActivityFinished(checkInListActivity)) {
              ExecutorHub.postOnCallbackThread(new ItineraryLaunchTask(checkInListActivity, 1));
            }
          }
        }
      }
      return;
      case 7: {
    Boolean n=(Boolean) result;
        GeofenceSettingsFragment f7=(GeofenceSettingsFragment)target;
        if(GuideDataUtils.isFragmentGone(f7)){
          return;
        }
        if(f7.saveButton!=null&&n!=null&&f7.radiusSeekBar!=null){
          // Save is enabled only when the result is true and the radius is above zero. For
          // example, true with progress 0 stays disabled.
          f7.saveButton.setEnabled(n&&f7.radiusSeekBar.getProgress()>0);
        }
      }
      return;
      case 8: {
        String[] counts=(String[]) result;
        MapFragmentAsync f8=(MapFragmentAsync)target;
        if(GuideDataUtils.isFragmentGone(f8)){
          return;
        }
        // Null views or null counts leave both texts unchanged.
        if(f8.notesView!=null&&f8.picturesView!=null&&counts!=null){
          f8.notesView.setText(counts[0]);
          f8.picturesView.setText(counts[1]);
        }
      }
      return;
      case 9: {
        String[] counts=(String[]) result;
        MapFragmentLegacy f9=(MapFragmentLegacy)target;
        if(GuideDataUtils.isFragmentGone(f9)){
          return;
        }
        if(f9.notesView!=null&&f9.picturesView!=null&&counts!=null){
          f9.notesView.setText(counts[0]);
          f9.picturesView.setText(counts[1]);
        }
      }
      return;
      case 11: {
        Boolean saved=(Boolean) result;
        CreateItineraryDialog f11=(CreateItineraryDialog)target;
        if(GuideDataUtils.isFragmentGone(f11)){
          return;
        }
        // Notifies the positive click, loads an ad if none is present, then closes the dialog.
        DialogFragmentBase.notifyPositiveClick(f11);
        AdManager.loadIfAbsent(f11.getActivity());
        f11.dismiss();
      }
      return;
      case 12: {
        Boolean tripsExist=(Boolean) result;
        GuideTripJournalTravelActivity f12=(GuideTripJournalTravelActivity)target;
        TripEntryActivity.open(f12,true,false);
      }
      return;
      case 13: {
        Boolean chain=(Boolean) result;
        JournalViewFragment f13=(JournalViewFragment)target;
        if(GuideDataUtils.isFragmentGone(f13)){
          return;
        }
        if(f13.shareJournalButton!=null){
          // Runs only when the share button exists. The argument is true when the main share id
          // was positive.
          f13.setWaitingVisible(chain);
        }
      }
      return;
      case 14: {
        Integer voyageId=(Integer) result;
        ContactsListDialog f14=(ContactsListDialog)target;
        // Needs a trip id, a live fragment with a view, and an adapter. The Firestore sources are
        // rebuilt only when the trip id or user id differs, case-insensitively, from the keys
        // stored on the view model, so repeated releases for the same pair add no duplicate
        // sources to holder.
        if(voyageId!=null&&!GuideDataUtils.isFragmentGone(
            f14)){
          final String id=voyageId.toString();
          if(f14.getView()!=null&&!GuideDataUtils.isFragmentGone(
              f14)){
            if(f14.adapter!=null){
              f14.filter=id;
              ContactsViewModel contactsViewModel = f14.contactsSource;
              String userId=""+UserSession.getUserId(f14.getContext());
              if(!id.equalsIgnoreCase(contactsViewModel.voyageKey)||!userId.equalsIgnoreCase(contactsViewModel.userKey)){
                contactsViewModel.voyageKey=id;contactsViewModel.userKey= userId;
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                // Users are observed where threads.<id>.<id> is above 0. Threads are queried where
                // users.<userId>.active is true and voyageID equals the trip id.
                Query observerQuery=firestore.collection("apps/ceag_app/users");
                contactsViewModel.observer = new ContactsObserver(userId,id,
                    observerQuery.whereGreaterThan(TextConcat.concat("threads.", id, ".", id),0));
                contactsViewModel.callback = new ContactsCallback(
                    firestore.collection("apps/ceag_app/threads").whereEqualTo(android.support.v4.media.StringHelpers.concat("users.", userId, ".active"),true).whereEqualTo("voyageID",id));
                final MediatorLiveData holder=contactsViewModel.holder;
                holder.addSource(contactsViewModel.callback,new ContactsObserverAdapter(contactsViewModel, 0));
                holder.addSource(contactsViewModel.observer,new ContactsObserverAdapter(contactsViewModel, 1));
              }
            }
          }
        }
      }
      return;
      case 15: {
        Void done=(Void)result;
        UserSubjectSelectionFragment f15=(UserSubjectSelectionFragment)target;
        if(GuideDataUtils.isFragmentGone(f15)){
          return;
        }
        // Only a BaseDravoLiaFragment parent is refreshed before the dialog is dismissed.
        if(f15.getParentFragment() instanceof BaseDravoLiaFragment){
          ((BaseDravoLiaFragment)f15.getParentFragment())
              .refreshList();
        }else{
          f15.getActivity();
        }
        f15.dismiss();
      }
      return;
      case 16: {
        Void done=(Void)result;
        AllSubjectSelectionFragment f16=(AllSubjectSelectionFragment)target;
        if(GuideDataUtils.isFragmentGone(f16)){
          return;
        }
        Fragment parentFragment = f16.getParentFragment();
        if(parentFragment instanceof GeofenceBrowserFragment){
          ((GeofenceBrowserFragment)parentFragment).refreshList();
        }else{
          f16.getActivity();
        }
        f16.dismiss();
      }
      return;
      case 17: {
        Boolean available=(Boolean) result;
        BaseTransportModeFragment f17=(BaseTransportModeFragment)target;
        if(GuideDataUtils.isFragmentGone(f17)){
          return;
        }
        if(available!=null){
          // The real and fake buttons are shown or hidden together. Only when the result is true
          // does the real button get a ClickDispatcher bound to this task.
          View button = f17.uberButton;
          if(button!=null){
            if(available){
              button.setOnClickListener(new ClickDispatcher(this,18));
              f17.fakeUberButton.setVisibility(View.VISIBLE);
              f17.uberButton.setVisibility(View.VISIBLE);
            }else{
              f17.fakeUberButton.setVisibility(View.GONE);
              f17.uberButton.setVisibility(View.GONE);
            }
          }
        }
      }
      return;
      case 18: {
        String sku=(String) result;
        MoreSettingsFragment f18=(MoreSettingsFragment)target;
        if(GuideDataUtils.isFragmentGone(f18)){
          return;
        }
        Context ctx = f18.getContext();
        // The download is enqueued as unique work named from the sku. ExistingWorkPolicy.KEEP
        // leaves a pending or running download of the same name in place and drops this request.
        OneTimeWorkRequest build = BaseWorker.buildWorkRequest(2020, true,
            DownloadWorker.class, DownloadWorker.buildInputData(sku, -1, false,
                false, false));
        WorkManager.getInstance(ctx).enqueueUniqueWork(
            BaseWorker.createUniqueName(ctx, DownloadWorker.class,sku), ExistingWorkPolicy.KEEP,build);
      }
      return;
      case 19: {
        org.json.JSONObject object=(org.json.JSONObject) result;
        FrontBackFragment f19=(FrontBackFragment)target;
        if(GuideDataUtils.isFragmentGone(f19)){
          return;
        }
        if(object!=null){
          // optString gives an empty string for a missing key, and that empty string is what
          // loadImage then receives.
          TalbeVoActivity.loadImage(object.optString("front_image"), f19.frontImageView);
          TalbeVoActivity.loadImage(object.optString("back_image"), f19.backImageView);
        }
      }
      return;
      case 20: {
        String text=(String) result;
        TextDocumentFragment f20=(TextDocumentFragment)target;
        if(GuideDataUtils.isFragmentGone(f20)){
          return;
        }
        if(f20.descriptionView!=null) {
          f20.descriptionView.setText(
              AppUtils.nullToDefault(text, ""));
        }
      }
      return;
      case 21: {
        Void done=(Void)result;
        GuideFavoriteBrowserListActivity favoriteActivity=(GuideFavoriteBrowserListActivity)target;
        // Same as the default branch: the guide is relaunched unless the activity is finishing.
        if(favoriteActivity.isFinishing()){
          return;
        }
        GuideActivity.launchGuide(favoriteActivity);
      }
      return;
      case 22: {
        String total=(String) result;
        ExpenseListDialog f22=(ExpenseListDialog)target;
        if(GuideDataUtils.isFragmentGone(f22)){
          return;
        }
        if(total!=null){
          TextView view = f22.totalAmountView;
          if(view!=null){
            view.setText(total);
            // The send button follows the text: a positive total enables it, and the empty string
            // disables it.
            f22.sendButton.setEnabled(!AppUtils.isBlank(total));
          }
        }
      }
      return;
      case 23: {
        LocaleSettings settings=(LocaleSettings) result;
        TripRefreshViewModel f23=(TripRefreshViewModel)target;
        // No fragment check is made, since the target is a view model.
        f23.publish(settings);
      }
      return;
      case 25: {
        Void done=(Void)result;
        DravoLiaGeofenceListActivity geofenceActivity=(DravoLiaGeofenceListActivity)target;
        if(geofenceActivity.isFinishing()){
          return;
        }
        GuideActivity.launchGuide(geofenceActivity);
      }
      return;
      case 26: {
        Boolean filters=(Boolean) result;
        GeofenceBrowserFragment f26=(GeofenceBrowserFragment)target;
        if(GuideDataUtils.isFragmentGone(f26)){
          return;
        }
        View view = f26.filterBar;
        if(view!=null){
          // The filter bar is visible only when more than one geofence item was counted.
          view.setVisibility(filters?View.VISIBLE:View.GONE);
        }
      }
      return;
      case 27: {
        ArrayList<MarkerOptions> markers=(ArrayList<MarkerOptions>) result;
        MarkerMapFragment f27=(MarkerMapFragment)target;
        if(GuideDataUtils.isFragmentGone(f27)){
          return;
        }
        if(markers!=null){
          // A null list leaves the existing markers unchanged.
          f27.setMarkers(markers);
        }
      }
      return;
      case 28: {
        BookingRowData rowData=(BookingRowData) result;
        BookingListViewModel f28=(BookingListViewModel)target;
        // Published even when null, which is the result when no current group was found.
        f28.publish(rowData);
      }
      return;
    }
    {
      // Default release for kinds without a case: reopens the guide unless the list activity is
      // finishing.
      Void done=(Void)result;
      DravoLiaListActivity listActivity=(DravoLiaListActivity)target;
      if(listActivity.isFinishing()){
        return;
      }
      GuideActivity.launchGuide(listActivity);
    }
  }
}
