package app.guide.util;

import android.app.Activity;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.os.BundleCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ForegroundInfo;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.zentatec.ngx.packages.SKPackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import app.city.CityRequestParams;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.document2.DocumentDialog;
import app.expense.ExpenseDao;
import app.media.ExecutorHub;
import app.nav.NavigationHelper;
import app.poi2.TravelDocument;
import app.ui.dispatch.TaggedHandler;
import binding.RunningState;
import app.browse.BrowseMode;

/**
 * The helpers the screens share: whether a fragment, activity or owner is still usable, the
 * context, activity and fragment manager behind an owner, arguments read with their defaults,
 * view models, result launchers, layouts inflated into a parent, and the guide data jobs (the
 * download state of a guide, the download worker, the voyage import, the map and metro files).
 */
public final class GuideDataUtils {

    /**
     * The parts of a guide's download, in the order they are fetched: the sizes that data_default_size gives them,
     * and for the index and the pictures their records' ZDATADOWNLOAD.ZFILE.
     */
    public static final String FILE_INDEX = "index";
    public static final String FILE_PRODUCTS = "products";
    public static final String FILE_MAPS = "maps";
    public static final String FILE_EPUB = "epub";
    public static final String FILE_METRO = "metro";
    public static final String FILE_WEATHER = "weather";
    public static final String FILE_PICTURES = "pictures";
    public static final String FILE_POI_PICTURES = "poi_pictures";

    private GuideDataUtils() {
    }

    // --- Owners: fragments, activities and lifecycle owners ---

    /**
     * True when the fragment can no longer show anything: null, not added, detached, being
     * removed, or its activity finishing or destroyed.
     */
    public static boolean isFragmentGone(Fragment fragment) {
        return fragment == null || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()
                || isActivityInvalid(fragment.getActivity());
    }

    public static boolean isFragmentInvalid(Fragment fragment) {
        return isFragmentGone(fragment);
    }

    public static boolean isFragmentDetached(Fragment fragment) {
        return isFragmentGone(fragment);
    }

    public static boolean isDetachedFragment(Fragment fragment) {
        return isFragmentGone(fragment);
    }

    public static boolean isInvalid(Fragment fragment) {
        return isFragmentGone(fragment);
    }

    public static boolean isUnavailable(Fragment fragment) {
        return isFragmentGone(fragment);
    }

    /** True for a null activity, or one that is finishing or destroyed. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityFinished(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityGone(Activity activity) {
        return isActivityInvalid(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isActivityInvalid(activity);
    }

    /** A fragment owner is checked as a fragment, an activity owner as an activity. */
    public static boolean isOwnerFinished(Object owner) {
        if (owner instanceof Fragment) {
            return isFragmentGone((Fragment) owner);
        }
        if (owner instanceof Activity) {
            return isActivityInvalid((Activity) owner);
        }
        return true;
    }

    public static Context getContextOf(Object owner) {
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getContext();
        }
        if (owner instanceof Context) {
            return (Context) owner;
        }
        return null;
    }

    public static Context getOwnerContext(Object owner) {
        return getContextOf(owner);
    }

    public static Context getContextSafe(Fragment fragment) {
        return fragment == null ? null : fragment.getContext();
    }

    public static FragmentActivity getHostActivity(Object owner) {
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        if (owner instanceof FragmentActivity) {
            return (FragmentActivity) owner;
        }
        return null;
    }

    public static FragmentActivity getActivityOf(Object owner) {
        return getHostActivity(owner);
    }

    /**
     * A fragment shows its dialogs in its child manager, so their answers come back to it; an
     * activity in its own. A gone owner has none.
     */
    public static FragmentManager getFragmentManagerOf(Object owner) {
        if (owner instanceof Fragment) {
            Fragment fragment = (Fragment) owner;
            return isFragmentGone(fragment) ? null : fragment.getChildFragmentManager();
        }
        if (owner instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) owner;
            return isActivityInvalid(activity) ? null : activity.getSupportFragmentManager();
        }
        return null;
    }

    public static FragmentManager getFragmentManagerSafe(Fragment fragment) {
        return getFragmentManagerOf(fragment);
    }

    /** The next fragment attached to the fragment's child manager gets the fragment's arguments. */
    public static void addFragmentListener(Fragment fragment) {
        fragment.getChildFragmentManager().addFragmentOnAttachListener(new FragmentArgsCopier(fragment));
    }

    // --- Arguments ---

    public static int getIntExtra(Bundle bundle, String key) {
        return bundle == null ? -1 : bundle.getInt(key, -1);
    }

    public static int getIntArg(Bundle bundle, String key) {
        return getIntExtra(bundle, key);
    }

    public static int getIntArgument(Bundle bundle, String key) {
        return getIntExtra(bundle, key);
    }

    public static long getLongExtra(Bundle bundle, String key) {
        return bundle == null ? -1L : bundle.getLong(key, -1L);
    }

    public static boolean getBooleanExtra(Bundle bundle, String key) {
        return bundle != null && bundle.getBoolean(key, false);
    }

    public static boolean getBooleanArg(Bundle bundle, String key) {
        return getBooleanExtra(bundle, key);
    }

    public static String getStringOrDefault(String key, String defaultValue, Bundle bundle) {
        return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue, Bundle bundle) {
        return getStringOrDefault(key, defaultValue, bundle);
    }

    public static <T extends Parcelable> T getParcelableExtra(Bundle bundle, String key, Class<T> type) {
        return bundle == null ? null : BundleCompat.getParcelable(bundle, key, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getParcelableList(Bundle bundle, String key) {
        return bundle == null ? null : (ArrayList<T>) bundle.getParcelableArrayList(key);
    }

    // --- View models ---

    @SuppressWarnings("unchecked")
    private static <T> T viewModel(Class<T> type, ViewModelStoreOwner owner) {
        return (T) new ViewModelProvider(owner).get((Class<? extends ViewModel>) type);
    }

    public static <T> T getViewModelForActivity(Class<T> type, FragmentActivity activity) {
        return viewModel(type, activity);
    }

    public static <T> T getViewModel(Class<T> type, FragmentActivity activity) {
        return viewModel(type, activity);
    }

    public static <T> T getInstance(Class<T> type, FragmentActivity activity) {
        return viewModel(type, activity);
    }

    public static <T> T obtain(Class<T> type, FragmentActivity activity) {
        return viewModel(type, activity);
    }

    public static <T> T getViewModelForFragment(Class<T> type, Fragment fragment) {
        return viewModel(type, fragment);
    }

    /** What an activity offers to the code outside it, made for that activity. */
    public static <T> T getEntryPoint(Class<T> type, FragmentActivity activity) {
        try {
            return type.getConstructor(FragmentActivity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }

    // --- Result launchers ---

    /** Starts an intent; the callback gets its ActivityResult. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ActivityResultLauncher registerIntentLauncher(ActivityResultCallback callback, ActivityResultCaller caller) {
        return caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }

    @SuppressWarnings("rawtypes")
    public static ActivityResultLauncher registerActivityLauncher(ActivityResultCallback callback, ActivityResultCaller caller) {
        return registerIntentLauncher(callback, caller);
    }

    /** Picks one picture or video; the callback gets its Uri, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ActivityResultLauncher registerCallbackLauncher(ActivityResultCallback callback, ActivityResultCaller caller) {
        return caller.registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), callback);
    }

    /** Picks several pictures or videos; the callback gets the list of their Uris. */
    public static ActivityResultLauncher registerMultipleLauncher(ActivityResultCallback callback, ActivityResultCaller caller) {
        return caller.registerForActivityResult(new ActivityResultContracts.PickMultipleVisualMedia(), callback);
    }

    /** Asks for permissions; the callback gets the map of each permission to its grant. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ActivityResultLauncher registerContentLauncher(ActivityResultCallback callback, ActivityResultCaller caller) {
        return caller.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callback);
    }

    @SuppressWarnings("rawtypes")
    public static ActivityResultLauncher registerPermissionsLauncher(ActivityResultCallback callback, ActivityResultCaller caller) {
        return registerContentLauncher(callback, caller);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void launchIntent(Intent intent, ActivityResultLauncher launcher) {
        if (launcher != null) {
            launcher.launch(intent);
        }
    }

    @SuppressWarnings("rawtypes")
    public static void launch(Intent intent, ActivityResultLauncher launcher) {
        launchIntent(intent, launcher);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void requestPermissions(String[] permissions, ActivityResultLauncher launcher) {
        if (launcher != null) {
            launcher.launch(permissions);
        }
    }

    @SuppressWarnings("rawtypes")
    public static void unregisterLauncher(ActivityResultLauncher launcher) {
        if (launcher != null) {
            launcher.unregister();
        }
    }

    @SuppressWarnings("rawtypes")
    public static void unregister(ActivityResultLauncher launcher) {
        unregisterLauncher(launcher);
    }

    public static boolean shouldShowRationale(String permission, Fragment fragment) {
        return fragment != null && fragment.shouldShowRequestPermissionRationale(permission);
    }

    // --- Views ---

    /** Inflates the layout with the parent's layout parameters, not attached to it. */
    public static View inflateLayoutInGroup(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public static View inflate(ViewGroup parent, int layoutId) {
        return inflateLayoutInGroup(parent, layoutId);
    }

    /** Rebinds the rows on screen, so a changed selection shows without a full reload. */
    public static void refreshVisibleRange(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            int position = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
            if (position != RecyclerView.NO_POSITION) {
                first = Math.min(first, position);
                last = Math.max(last, position);
            }
        }
        if (last >= 0) {
            recyclerView.getAdapter().notifyItemRangeChanged(first, last - first + 1);
        }
    }

    // --- Screens ---

    public static void startViewIntent(String action, Uri uri, Activity activity) {
        activity.startActivity(new Intent(action, uri));
    }

    /** Opens the document at the link (a PDF) in the app's document viewer. */
    public static void postAlert(FragmentActivity activity, String link, boolean isEncrypted, boolean isFront, boolean hideShareButton) {
        if (isActivityInvalid(activity) || link == null) {
            return;
        }
        String name = Uri.parse(link).getLastPathSegment();
        DocumentDialog.showDocument(-1, null, name, link, AppPaths.getInstance(activity).getGraphicsDir(), name,
                isEncrypted, isFront, hideShareButton, activity.getSupportFragmentManager());
    }

    /** Opens the favourites list in the given mode; finish closes the current screen. */
    public static void openFavoriteBrowser(BrowseMode mode, boolean finish, Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        TaggedHandler.getInstance().target = mode;
        NavigationHelper.launchActivity(activity, new Intent(activity, GuideFavoriteBrowserListActivity.class), finish);
    }

    public static void openGuides(Activity activity) {
        if (isActivityInvalid(activity)) {
            return;
        }
        NavigationHelper.launchActivity(activity, new Intent(activity, GuidesActivity.class), true);
    }

    /**
     * Opens the voyage's guide: at once when it is the main voyage, else after the workers have
     * restarted on it (TripLoadTask mode 0).
     */
    public static void openGuideWithWorker(int voyageId, FragmentActivity activity, TravelRole role) {
        if (isActivityInvalid(activity)) {
            return;
        }
        ExecutorHub.postOnCallbackThread(new TripLoadTask(voyageId, activity, role));
    }

    public static void openTravel(int voyageId, FragmentActivity activity, TravelRole role) {
        openGuideWithWorker(voyageId, activity, role);
    }

    /** Makes the voyage the main one with this role and opens its trip screen (TripLoadTask mode 1). */
    public static void openGuideDirect(int voyageId, FragmentActivity activity, TravelRole role) {
        if (isActivityInvalid(activity)) {
            return;
        }
        ExecutorHub.postOnCallbackThread(new TripLoadTask(activity, voyageId, role));
    }

    // --- Guide downloads ---

    /**
     * The download state of a guide, read from what each step of its download leaves (and the
     * shared ceag_app data's index). connected says whether the device may download now.
     * The last three options do not change the state read.
     */
    public static CityRequestParams buildPoiDownloadTask(String sku, boolean preview, int itemId, int voyageId,
            boolean airport, boolean connected, boolean option7, boolean option8, boolean option9,
            boolean periodic, RunningState state, Context context) {
        CityRequestParams params = new CityRequestParams();
        params.code = sku;
        params.sku = sku;
        params.preview = preview;
        params.itemId = itemId;
        params.voyageId = voyageId;
        params.airport = airport;
        // The device's connection is read here too: the trip screen's tasks pass false.
        params.connected = connected || app.util.AppUtils.hasInternetConnection(context);
        params.periodic = periodic;
        if (state != null && !state.isRunning()) {
            params.cancelled = true;
            return params;
        }
        try {
            DatabaseHelper2 db = DatabaseHelper2.getInstance(context.getApplicationContext());
            // Each part is ready when what its step of the download worker leaves is there: the index record that
            // GuideDataStore.downloadIndex writes once the index is imported (-1 while the guide's check fails), the
            // files of the product, map, e-book, metro and weather steps, and the records of the picture steps.
            params.appDatabaseReady = hasIndex("ceag_app", db);
            params.guideDatabaseReady = hasIndex(sku, db);
            AppPaths paths = AppPaths.getInstance(context);
            params.productsReady = new File(paths.cameraLogDir).exists();
            params.mapsReady = airport || hasMaps(sku, itemId, context, db);
            params.epubReady = airport || hasEpub(sku, paths, db);
            params.metroReady = airport || hasMetro(sku, context, db);
            params.weatherReady = new File(paths.weatherCacheDir + sku + "_weather_"
                    + app.account.UserPreferences.getInstance(context).locale.getLanguage()).isFile();
            params.picturesReady = preview || hasDownloadedFile(sku, FILE_PICTURES, db);
            params.picturesSynced = preview || hasDownloadedFile(sku, FILE_POI_PICTURES, db);
            try (Cursor cursor = db.rawQuery("SELECT ZSHOULDUPDATE, ZISOFFLINE, (SELECT count(*) FROM ZCITY "
                    + " WHERE ZCITY.ZGUIDE = ZGUIDE.ZIDMTRIP) FROM ZGUIDE WHERE ZSKU = ?", new String[]{String.valueOf(sku)})) {
                if (cursor != null && cursor.moveToFirst()) {
                    params.upToDate = params.guideDatabaseReady && cursor.getInt(0) != 1;
                    params.localDatabase = params.guideDatabaseReady && cursor.getInt(1) == 1;
                    params.hasCity = cursor.getInt(2) > 0;
                } else {
                    params.upToDate = params.guideDatabaseReady;
                }
            }
            params.cached = params.guideDatabaseReady;
            params.local = params.guideDatabaseReady && params.appDatabaseReady;
            params.updated = params.local && params.upToDate;
            // The weather never fails a download (DownloadWorker.prepareDownload), so none is waited for.
            params.complete = params.appDatabaseReady && params.guideDatabaseReady && params.productsReady
                    && params.mapsReady && params.epubReady && params.metroReady && params.picturesReady;
            params.success = true;
        } catch (Exception e) {
            params.success = false;
            params.message = String.valueOf(e.getMessage());
        }
        return params;
    }

    public static CityRequestParams loadGuideData(String sku, boolean preview, int itemId, int voyageId,
            boolean airport, boolean connected, boolean option7, boolean option8, boolean option9,
            boolean periodic, RunningState state, Context context) {
        return buildPoiDownloadTask(sku, preview, itemId, voyageId, airport, connected, option7, option8, option9,
                periodic, state, context);
    }

    private static boolean hasIndex(String sku, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM ZDATADOWNLOAD WHERE ZSKU = ? AND ZFILE = ? AND ZTIMESTAMP >= 0",
                new String[]{String.valueOf(sku), FILE_INDEX})) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /** The guide's map packages are set up (pk.AppUtils.downloadMaps), or it names none. */
    private static boolean hasMaps(String sku, int itemId, Context context, DatabaseAccessor db) {
        if (app.poi2.GuideDao.isGhostGuide(sku)) {
            for (String name : com.bumptech.glide.TripHelper.getMapPackages(itemId, db)) {
                if (!GuideHelper.checkMap(context, name)) {
                    return false;
                }
            }
            return true;
        }
        String name = getLocalizedName(context, sku);
        return name == null || GuideHelper.checkMap(context, name);
    }

    /** The guide's e-book, if it has one, is in the e-book folder, as the download worker names it. */
    private static boolean hasEpub(String sku, AppPaths paths, DatabaseAccessor db) {
        androidx.recyclerview.widget.NumberedValue epub = com.bumptech.glide.TripHelper.getGuideArticle(77, -1, sku, db);
        return !epub.hasNumber() || new File(paths.getEpubDir() + "/" + epub.number + ".epub").exists();
    }

    /** Each city of a guide with station names has its metro routes (r_db). */
    private static boolean hasMetro(String sku, Context context, DatabaseAccessor db) {
        if (!app.util5.AppUtils.hasStationNames(sku, DatabaseHelper2.getInstance(context.getApplicationContext()))) {
            return true;
        }
        try (Cursor cursor = db.rawQuery(" SELECT zcity.ZSKU FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                + " WHERE zguide.zsku = ? ", new String[]{String.valueOf(sku)})) {
            while (cursor != null && cursor.moveToNext()) {
                if (!areMapFilesPresent(cursor.getString(0), null, context)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean hasDownloadedFile(String sku, String file, DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM ZDATADOWNLOAD WHERE ZSKU = ? AND ZFILE = ? AND ZTIMESTAMP >= 0",
                new String[]{String.valueOf(sku), file})) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static OneTimeWorkRequest enqueueDownload(String sku, int itemId, boolean connected, boolean refresh,
            ExistingWorkPolicy policy, Context context) {
        Data.Builder input = DownloadWorker.buildInputData(sku, itemId, connected, refresh, false);
        return BaseWorker.enqueueWork(2020, true, sku, DownloadWorker.class, input, policy, context.getApplicationContext());
    }

    /** Queues the download of the guide unless one is already queued for it. */
    public static void startDownload(String sku, int itemId, boolean connected, Context context) {
        enqueueDownload(sku, itemId, connected, false, ExistingWorkPolicy.KEEP, context);
    }

    /** Queues the download of the guide and hands each state of that work to the observer. */
    public static void downloadGuide(String sku, int itemId, boolean connected, Observer observer,
            LifecycleOwner owner, Context context) {
        OneTimeWorkRequest request = enqueueDownload(sku, itemId, connected, false, ExistingWorkPolicy.KEEP, context);
        if (observer != null && owner != null) {
            WorkManager.getInstance(context.getApplicationContext()).getWorkInfoByIdLiveData(request.getId())
                    .observe(owner, observer);
        }
    }

    /** Fetches the guide's index again and the files that changed with it, replacing a queued run. */
    public static void scheduleGuideReload(String sku, int itemId, boolean connected, Context context) {
        enqueueDownload(sku, itemId, connected, true, ExistingWorkPolicy.REPLACE, context);
    }

    /**
     * Brings the main voyage's guides up to date (the download worker's whole-trip pass); the
     * observer follows that work.
     */
    public static void shareGuide(Observer observer, Fragment fragment) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        Data.Builder input = new Data.Builder().putBoolean("KEY_AI4", true).putBoolean("KEY_AI3", false)
                .putInt("KEY_AI5", 232);
        OneTimeWorkRequest request = BaseWorker.enqueueWork(2020, true, "main_loader", DownloadWorker.class, input,
                ExistingWorkPolicy.REPLACE, context.getApplicationContext());
        if (observer != null && fragment.getView() != null) {
            WorkManager.getInstance(context.getApplicationContext()).getWorkInfoByIdLiveData(request.getId())
                    .observe(fragment.getViewLifecycleOwner(), observer);
        }
    }

    /** Marks the guide's data usable offline once its database is set up. */
    public static boolean markGuideAvailable(Context context, String sku) {
        try {
            ContentValues values = new ContentValues();
            values.put("ZISOFFLINE", 1);
            DatabaseHelper2 db = DatabaseHelper2.getInstance(context.getApplicationContext());
            db.update("ZGUIDE", "ZSKU = ?", values, new String[]{sku});
            // The guide the traveller chose (AppInfo) was selected before its row was stored.
            app.shape.AppInfo.getInstance(context);
            if (sku.equals(app.shape.AppInfo.guideSku)) {
                app.poi2.GuideDao.selectGuide(sku, db);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A message saying why the guide can't be stored here (not enough free space for the sizes
     * that defaults gives each missing part), or "" when it can.
     */
    public static String getCompatTemplate(CityRequestParams params, JSONObject defaults, Context context) {
        if (params == null || defaults == null) {
            return "";
        }
        long needed = 0;
        if (!params.guideDatabaseReady) needed += defaults.optLong(FILE_INDEX);
        if (!params.productsReady) needed += defaults.optLong(FILE_PRODUCTS);
        if (!params.mapsReady) needed += defaults.optLong(FILE_MAPS);
        if (!params.epubReady) needed += defaults.optLong(FILE_EPUB);
        if (!params.metroReady) needed += defaults.optLong(FILE_METRO);
        if (!params.picturesReady) needed += defaults.optLong(FILE_PICTURES);
        File dir = getExternalMapDir(context);
        long free = new StatFs(dir.getAbsolutePath()).getAvailableBytes();
        return free >= needed ? "" : context.getString(R.string.not_enough_storage_space);
    }

    /** True when the metro route database of the city has been fetched and is not empty. */
    public static boolean areMapFilesPresent(String citySku, RunningState state, Context context) {
        if (citySku == null || (state != null && !state.isRunning())) {
            return false;
        }
        File routes = new File(AppPaths.getInstance(context).getRoutePath(citySku) + "/r_db");
        return routes.isFile() && routes.length() > 0;
    }

    /** True when a city of the selected guide has its metro routes. */
    public static boolean hasMapFile(DatabaseAccessor db) {
        try (Cursor cursor = db.rawQuery(" SELECT zcity.ZSKU FROM zguide  LEFT JOIN zcity ON zcity.zguide=zguide.zidmtrip "
                + " WHERE zguide.zisselected = 1 ", null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (areMapFilesPresent(cursor.getString(0), null, db.context)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /** The offline map package of the guide: the one its bounding box names, or null. */
    public static String getLocalizedName(Context context, String sku) {
        try (Cursor cursor = DatabaseHelper2.getInstance(context.getApplicationContext()).rawQuery(
                " SELECT ZBOUNDINGBOX.ZMAPPACKAGE FROM zguide LEFT JOIN ZBOUNDINGBOX ON ZBOUNDINGBOX.zmodeltype = 'guide' "
                        + " AND ZBOUNDINGBOX.zmodelid = zguide.zidmtrip WHERE zguide.zsku = ? "
                        + " AND ifnull(ZBOUNDINGBOX.ZMAPPACKAGE, '') != '' ",
                new String[]{String.valueOf(sku)})) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the guide's offline map package is installed; withRoutes also asks for its metro routes. */
    public static boolean isMapAvailable(Context context, String sku, boolean withRoutes) {
        String name = getLocalizedName(context, sku);
        if (name == null || !SKPackageManager.a.isInstalledPackages(name)) {
            return false;
        }
        return !withRoutes || hasMetro(sku, context, DatabaseHelper2.getInstance(context.getApplicationContext()));
    }

    /** Where the guides' data and maps are kept: the app's external files, else its internal ones. */
    public static File getExternalMapDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The foreground notice of a location worker, declared as location work where Android asks. */
    public static ForegroundInfo createForegroundNotification(int notificationId, Notification notification, Context context) {
        if (Build.VERSION.SDK_INT >= 29) {
            return new ForegroundInfo(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        }
        return new ForegroundInfo(notificationId, notification);
    }

    /**
     * Links the downloaded POI pictures of the guide to their POIs (rows of ZPICTURE whose file
     * is on disk count as synced) and records the step in ZDATADOWNLOAD.
     */
    public static boolean syncPoiPictures(CityRequestParams params, RunningState state, Context context) {
        try {
            DatabaseHelper2 db = DatabaseHelper2.getInstance(context.getApplicationContext());
            String dir = AppPaths.getInstance(context).getPicturesDir();
            try (Cursor cursor = db.rawQuery("SELECT Z_PK, ZIMAGEFILENAME FROM ZPICTURE WHERE ifnull(ZISSYNC, 0) = 0 "
                    + " AND ifnull(ZIMAGEFILENAME, '') != ''", null)) {
                while (cursor != null && cursor.moveToNext() && state.isRunning()) {
                    if (new File(dir, cursor.getString(1)).isFile()) {
                        ContentValues values = new ContentValues();
                        values.put("ZISSYNC", 1);
                        db.update("ZPICTURE", "Z_PK = ?", values, new String[]{cursor.getString(0)});
                    }
                }
            }
            if (!state.isRunning()) {
                return false;
            }
            ContentValues record = new ContentValues();
            record.put("ZTIMESTAMP", System.currentTimeMillis() / 1000);
            record.put("ZFILE", FILE_POI_PICTURES);
            record.put("ZSKU", params.sku);
            // Its key as DownloadRecord writes it, so that the record is replaced, not added, by the next sync.
            record.put("ZLANGUAGE", "");
            record.put("ZCITYID", -1);
            record.put("ZSUBJECT", -1);
            db.replace("ZDATADOWNLOAD", record);
            params.picturesSynced = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // --- Voyages ---

    /**
     * Stores the user's voyages (id, name, booking state, role, dates) from the voyages answer. The answer lists all of
     * them, so a stored voyage that it leaves out (another traveller's, or one deleted on the back office) goes, with
     * its rows.
     */
    public static void syncVoyages(JSONObject json, RunningState state, Context context) {
        JSONArray voyages = json == null ? null : json.optJSONArray("voyages");
        if (voyages == null) {
            return;
        }
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context.getApplicationContext());
        java.util.List<String> kept = new ArrayList<>();
        for (int i = 0; i < voyages.length() && (state == null || state.isRunning()); i++) {
            JSONObject voyage = voyages.optJSONObject(i);
            if (voyage != null && voyage.optInt("id") > 0) {
                saveVoyage(voyage.optInt("id"), voyage, db);
                kept.add(String.valueOf(voyage.optInt("id")));
            }
        }
        if (state != null && !state.isRunning()) {
            return;
        }
        String listed = String.join(",", java.util.Collections.nCopies(kept.size(), "CAST(? AS INTEGER)"));
        java.util.List<String> gone = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT ZIDMTRIP FROM ZVOYAGE WHERE ZIDMTRIP NOT IN (" + listed + ")",
                kept.toArray(new String[0]))) {
            while (cursor != null && cursor.moveToNext()) {
                gone.add(cursor.getString(0));
            }
        }
        for (String voyageId : gone) {
            String[] voyageArg = {voyageId};
            deleteItems(voyageArg, db);
            for (String table : new String[]{"ZTI_TRIPROLE_RELATION", "ZTI_SERVICE", "ZTI_VISIT_RELATION", "ZACTIVEITEM",
                    "ZEXPENSE", "ZPMCRELATION", "ZSCHEDULENOTIFICATIONRELATION"}) {
                db.delete(table, "ZVOYAGEID = ?", voyageArg);
            }
            db.delete("ZDOCUMENTRELATION", "ZTRAVELID = ?", voyageArg);
            db.delete("ZVOYAGE", "ZIDMTRIP = ?", voyageArg);
        }
    }

    /** Deletes the voyage's items and their links. */
    private static void deleteItems(String[] voyageArg, DatabaseHelper2 db) {
        db.delete("ZAIRLINECOMPANY", "ZTRANSPORTID IN (SELECT ZID FROM ZTI_TRANSPORT WHERE ZVOYAGEID = ?)", voyageArg);
        for (String table : new String[]{"ZTI_RELATION", "ZTI_DESTINATION", "ZTI_ACCOMMODATION", "ZTI_TRANSPORT",
                "ZTI_MAINSCREENVISIT", "ZTI_CRUISE", "ZTI_ACTIVITY"}) {
            db.delete(table, "ZVOYAGEID = ?", voyageArg);
        }
        db.delete("ZTI_USER_INFO", "ZTRAVELID = ?", voyageArg);
    }

    private static void saveVoyage(int voyageId, JSONObject voyage, DatabaseHelper2 db) {
        ContentValues values = new ContentValues();
        values.put("ZIDMTRIP", voyageId);
        values.put("ZNAME", voyage.optString("name"));
        values.put("ZDESCRIPTION", voyage.optString("description"));
        values.put("ZBOOKINGSTATUS", voyage.optString("booking_status"));
        values.put("ZCREATORID", voyage.optInt("creator_id", -1));
        values.put("ZIDENTIFIER", voyage.optString("booking_reference"));
        values.put("ZPUBLIC_URL", voyage.optString("public_url"));
        // The guide home's safety row reads it on the main voyage (GuideItem2.hasSafetyScores).
        values.put("ZHASSAFETYSCORES", voyage.optBoolean("has_safety_scores") ? 1 : 0);
        // The voyage's agency (GroupInfo.loadCurrent reads it as the current travel group).
        if (voyage.has("group_id")) {
            values.put("ZGROUPID", voyage.optInt("group_id"));
        }
        // Android's JSON writer escapes '/', so links in the settings are stored as the server wrote them.
        values.put("ZJSON", voyage.toString().replace("\\/", "/"));
        if (db.update("ZVOYAGE", "ZIDMTRIP = ?", values, new String[]{String.valueOf(voyageId)}) < 1) {
            db.insert("ZVOYAGE", values);
        }
        TravelRole role = TravelRole.getRole(voyage.optString("role"));
        ContentValues relation = new ContentValues();
        relation.put("ZVOYAGEID", voyageId);
        relation.put("ZTRIPROLEID", (role != null ? role : TravelRole.ROLE_TRAVELER).getId());
        relation.put("ZSTARTDATE", epochSeconds(voyage.optString("start_date")));
        relation.put("ZENDDATE", epochSeconds(voyage.optString("end_date")));
        if (db.update("ZTI_TRIPROLE_RELATION", "ZVOYAGEID = ?", relation, new String[]{String.valueOf(voyageId)}) < 1) {
            db.insert("ZTI_TRIPROLE_RELATION", relation);
        }
    }

    private static Long epochSeconds(String isoDate) {
        if (isoDate == null || isoDate.isEmpty()) {
            return null;
        }
        try {
            return OffsetDateTime.parse(isoDate).toEpochSecond();
        } catch (Exception e) {
            try {
                return java.time.LocalDate.parse(isoDate.substring(0, Math.min(10, isoDate.length())))
                        .atStartOfDay(ZoneOffset.UTC).toEpochSecond();
            } catch (Exception ignored) {
                return null;
            }
        }
    }

    /**
     * Imports a fetched voyage: its row, and its expenses and documents. Returns -10 when the
     * run may go on to the items, -1 when it failed or was stopped.
     */
    public static int importVoyage(int voyageId, TravelRole role, boolean replace, JSONObject tripJson,
            RunningState state, DatabaseHelper2 db) {
        JSONObject voyage = tripJson == null ? null : tripJson.optJSONObject("voyage");
        if (voyage == null || !state.isRunning()) {
            return -1;
        }
        try {
            saveVoyage(voyageId, voyage, db);
            JSONArray expenses = voyage.optJSONArray("expenses");
            if (expenses != null && !ExpenseDao.syncExpenses(app.util.UserSession.getUserId(db.context), voyageId,
                    new JSONObject().put("expense", expenses), state, db.context)) {
                return -1;
            }
            JSONArray documents = voyage.optJSONArray("documents");
            if (documents != null) {
                TravelDocument.saveDocuments(voyageId, role != null ? role : TravelRole.ROLE_TRAVELER, documents, state, db.context);
            }
            return state.isRunning() ? -10 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Stores the voyage's items, each at its position through its own writer with the traveller's role in the
     * voyage: destinations (with their accommodations), transports, visits, cruises and activities. A sync writes
     * them again: the voyage's stored items and their links go first.
     */
    public static void importItems(JSONObject tripJson, RunningState state, DatabaseHelper2 db) {
        JSONObject voyage = tripJson == null ? null : tripJson.optJSONObject("voyage");
        JSONArray items = voyage == null ? null : voyage.optJSONArray("voyage_items");
        if (items == null) {
            return;
        }
        int voyageId = voyage.optInt("id");
        deleteItems(new String[]{String.valueOf(voyageId)}, db);
        TravelRole role = com.bumptech.glide.TripHelper.getTripRole(voyageId, db);
        role = role != null ? role : TravelRole.ROLE_TRAVELER;
        // The trip's first and last day in UTC, as the trip screens give them to DayUtils.
        Long start = epochSeconds(voyage.optString("start_date")), end = epochSeconds(voyage.optString("end_date"));
        LocalDateTime[] days = start == null || end == null ? null : new LocalDateTime[]{
                LocalDateTime.ofEpochSecond(start, 0, ZoneOffset.UTC), LocalDateTime.ofEpochSecond(end, 0, ZoneOffset.UTC)};
        for (int i = 0; i < items.length() && state.isRunning(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            JSONObject transport = item.optJSONObject("transports");
            // A destination writes its own rows and its links into the trip (with its accommodations);
            // a trip with no stored travel type is a guided one, as the trip's readers take it.
            if (item.optJSONObject("destinations") != null) {
                int travelType = com.bumptech.glide.TripHelper.getTravelType(voyageId, db);
                app.travel.sync.DestinationRowBuilder.fillDestination(voyageId, days, item, voyage.optBoolean("has_safety_scores"),
                        travelType == -1 ? 1 : travelType, i, new ContentValues(), AppPaths.getInstance(db.context),
                        role, state, db, null);
            } else if (transport != null) {
                // A connecting leg sorts with the leg before it; a layover runs until the next leg's departure.
                JSONObject previous = legOf(items, transport.optInt("prev_flight_id"));
                JSONObject next = legOf(items, transport.optInt("next_flight_id"));
                next = next == null ? null : next.optJSONObject("transports");
                app.location.worker.TravelHelper.saveTransportRow(voyageId, i, role,
                        (previous != null ? previous : item).optInt("position"), next == null ? null
                                : app.util.AppUtils.nullToDefault(next.optString("estimated_departure"), next.optString("departure")),
                        days, app.poi2.GuideDao.getGuideLanguageCodes(db), item, new ContentValues(), state, db);
            } else if (item.optJSONObject("visit") != null) {
                app.sync2.TripUtils.storeVisit(voyageId, i, days, new ContentValues(), item, role, db);
            } else if (item.optJSONObject("cruises") != null) {
                util.AppUtils.saveCruise(voyageId, i, days != null ? days : new LocalDateTime[0], item,
                        item.optJSONObject("cruises"), new ContentValues(), role, db);
            } else if (item.optJSONObject("activities") != null) {
                app.sync2.TripUtils.storeActivity(voyageId, i, days, item, role, db);
            }
        }
    }

    /** The voyage's item holding the transport of that id, or null. */
    private static JSONObject legOf(JSONArray items, int transportId) {
        for (int i = 0; transportId > 0 && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && item.optJSONObject("transports") != null
                    && item.optJSONObject("transports").optInt("id") == transportId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Applies the pending changes the server sends (an array of voyages, each replacing its stored
     * row, or the user's voyages answer, which syncVoyages stores). Returns -10 when all applied,
     * -1 when stopped or failed.
     */
    public static int applyChanges(Object changes, RunningState state, Context context) {
        if (changes instanceof JSONObject && ((JSONObject) changes).has("voyages")) {
            syncVoyages((JSONObject) changes, state, context);
            return state.isRunning() ? -10 : -1;
        }
        JSONArray list = changes instanceof JSONArray ? (JSONArray) changes : null;
        if (changes instanceof JSONObject) {
            list = new JSONArray().put(changes);
        }
        if (list == null) {
            return -1;
        }
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context.getApplicationContext());
        for (int i = 0; i < list.length(); i++) {
            if (!state.isRunning()) {
                return -1;
            }
            JSONObject voyage = list.optJSONObject(i);
            if (voyage != null && voyage.optInt("id") > 0) {
                saveVoyage(voyage.optInt("id"), voyage, db);
            }
        }
        return -10;
    }

    // --- Photos ---

    /** The EXIF data of the picture at the uri, or null when it can't be read. */
    public static ExifInterface readExifFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            return stream == null ? null : new ExifInterface(stream);
        } catch (Exception e) {
            return null;
        }
    }

    /** When the picture was taken, with its recorded offset, else in the device's zone. */
    public static OffsetDateTime parseExifDate(ExifInterface exif) {
        if (exif == null) {
            return null;
        }
        String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (date == null) {
            date = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        if (date == null) {
            return null;
        }
        try {
            LocalDateTime local = LocalDateTime.parse(date.trim(), DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss"));
            String offset = exif.getAttribute(ExifInterface.TAG_OFFSET_TIME_ORIGINAL);
            if (offset != null) {
                return local.atOffset(ZoneOffset.of(offset.trim()));
            }
            return local.atZone(ZoneId.systemDefault()).toOffsetDateTime();
        } catch (Exception e) {
            return null;
        }
    }
}
