/*
 * Gathers static helpers that move the user between screens and out to other apps. It builds a
 * plain-text device report, opens URLs through installed apps, Custom Tabs, maps apps, views and
 * web dialogs, picks map and itinerary screens from saved preferences, and places search fragments
 * in the searchContentVG container. Most screen changes end in startActivityOf and launchActivity,
 * which start the intent, may finish the caller and turn off the transition, so the context they
 * get must be an Activity. Route settings are written to UserPreferences before the map screen is
 * opened.
 */
package app.nav;

import app.http.HttpClient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Spanned;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import app.account.UserPreferences;
import app.shape.AppInfo;
import app.media.ExecutorHub;

import app.dialogs.UserMessageFragment;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.map.MapMode;
import model.MapPlace;
import app.remote.ImageUrls;
import app.search2.SearchStreetFragment;
import app.util.AppSettings;
import app.util.AppUtils;
import app.webdialog.WebViewOnlyDialog;

import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.map.explorer.ExplorerMapActivity;
import com.velbevik.view.map.navigation.NavigationMapActivity;
import com.velbevik.view.search.SearchFragment;
import com.velbevik.view.web.InfoTabWebViewActivity;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public abstract class NavigationHelper
{
    /**
     * Builds the report by appending labelled lines in a fixed order: system and device, three
     * network checks, free storage, current time, then package version and install times. Failures
     * in the network or package steps are swallowed so the rest still appears.
     */
    public static String buildDeviceInfo(Context context)
    {

        String log = "";

        log = log + "\nMy devices information : ";

        log = log + "\n \nSystem version : " + android.os.Build.VERSION.RELEASE + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
        log = log + "\nAndroid version : " + android.os.Build.VERSION.SDK_INT;
        log = log + "\nDevice info : " + android.os.Build.DEVICE + "/" + Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
        boolean isWifiConn = false;

        try
        {
            // Any exception here, or a missing manager, network or capability set, leaves
            // isWifiConn false, so the line reads OFF instead of the report failing.
            ConnectivityManager manager = app.device.DeviceUtils.getConnectivityManager(context);
            Network network = (manager == null ? null : manager.getActiveNetwork());
            NetworkCapabilities mNetworkCapabilities = (network == null ? null : manager.getNetworkCapabilities(network));
            isWifiConn = mNetworkCapabilities == null ? false : mNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        catch (Exception ee)
        {
        }

        log = log + "\nWIFI Status : " + (isWifiConn ? " ON " : " OFF ");

        // Three separate checks give three lines: the Wi-Fi transport above,
        // DeviceUtils.hasInternetConnection for connection status, and
        // HttpClient.isServerReachable, whose result reuses isConnected, for internet access.
        boolean isConnected = app.device.DeviceUtils.hasInternetConnection(context);
        log = log + "\nConnection status : " + (isConnected ? " ON " : " OFF ");

        isConnected = HttpClient.isServerReachable(context);
        log = log + "\nInternet access : " + (isConnected ? " ON " : " OFF ");

        String mPath = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(mPath);
        long blockSize = stat.getBlockSizeLong();
        // Free space is block count times block size, e.g. 2,000 blocks of 4,096 bytes give
        // 8,192,000 bytes before formatting. Internal space counts available blocks, while
        // external space below counts free blocks, which also include reserved ones.
        long availableBlocks = stat.getAvailableBlocksLong();

        log = log + "\nInternal memory free : " + AppUtils.formatFileSize(availableBlocks * blockSize);

        stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        blockSize = stat.getBlockSizeLong();
        availableBlocks = stat.getFreeBlocksLong();

        log = log + "\nExternal memory free : " + AppUtils.formatFileSize(availableBlocks * blockSize);

        log = log + "\n\nApplication info : \n";

        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd/MM/yyyy  HH:mm:ss", ImageUrls.usLocale);
        log = log + "\nDate : " + LocalDateTime.now().format(dtf);
        log = log + "\nDate (GMT) : " + OffsetDateTime.now(ZoneOffset.UTC).format(dtf);

        try
        {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            log = log + "\nVersion : " + pi.versionName;
            // Install and update times come in milliseconds and are divided by 1000 into whole
            // seconds for epochToLocalDateTime, e.g. 5,999 ms becomes 5 s. Any exception, such as
            // the package lookup failing, drops the remaining lines.
            log = log + "\nFDate : " + datetime.DateTimeUtils.epochToLocalDateTime(pi.firstInstallTime / 1000L).format(dtf);
            log = log + "\nUDate : " + datetime.DateTimeUtils.epochToLocalDateTime(pi.lastUpdateTime / 1000L).format(dtf);
        }
        catch (Exception ee)
        {
        }

        return log;
    }

    /**
     * Treats url as a package name: if that package is installed it is launched, otherwise its
     * store page is opened. A blank value or an invalid activity does nothing.
     */
    public static void openUrl(FragmentActivity fa, String url)
    {
        if (AppUtils.isBlank(url) || GuideDataUtils.isActivityInvalid(fa))
        {
            return;
        }

        if (util.AppUtils.isPackageInstalled(fa.getApplicationContext(), url))
        {
            AppUtils.launchApp(fa, url);
        }
        else
        {
            AppUtils.openPlayStore(fa, url);
        }
    }

    /**
     * Returns true once the tab launch call returns without throwing, and false for a null context
     * or any exception along the way.
     */
    public static boolean openInCustomTab(Context context, Uri url)
    {
        if (context == null)
        {
            return false;
        }

        try
        {

            int statusBarColor = ContextCompat.getColor(context, R.color.mainColor);

            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

            // hide share button
            intentBuilder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);

            // set the colorParams
            // OR-ing 0xFF000000 forces the toolbar colour opaque, e.g. 0x00336699 becomes
            // 0xFF336699. The secondary colour keeps its own alpha.
            intentBuilder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder()
                    .setToolbarColor(0xFF000000 | statusBarColor)
                    .setSecondaryToolbarColor(statusBarColor).build());

            // The extras below are put on the built intent after build(), keyed by raw Custom Tabs
            // extra names.
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            Intent builderIntent = customTabsIntent.intent;

            // do not show the title of the page
            builderIntent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0);

            builderIntent.putExtra("android.support.customtabs.extra.SHARE_MENU_ITEM", false);

            // add the ability to hide the toolbar by swiping downward on the Custom Tab
            builderIntent.putExtra("android.support.customtabs.extra.ENABLE_URLBAR_HIDING", true);

            // Reads the same intent field again, so the URL lands on the intent that already
            // carries the extras.
            Intent tabIntent = customTabsIntent.intent;
            tabIntent.setData(url);

            // and this would load the url in the custom tab
            ContextCompat.startActivity(context, tabIntent, customTabsIntent.startAnimationBundle);

            return true;
        }
        catch (Exception ee)
        {
        }

        return false;
    }

    /**
     * A blank URL returns false before parsing; a parse failure is caught and also returns false.
     */
    public static boolean openUrlInCustomTab(Context context, String url)
    {
        if (AppUtils.isBlank(url))
        {
            return false;
        }

        try
        {
            return openInCustomTab(context, Uri.parse(url));
        }
        catch (Exception ee)
        {
            // ignore if url with wrong format
            return false;
        }

    }

    /**
     * Acts only on URLs starting with one of the listed Google Maps prefixes. A null URL is
     * compared as empty and so returns false, as does an invalid activity.
     */
    public static boolean openInMapsApp(FragmentActivity fa, String url)
    {
        if (GuideDataUtils.isActivityInvalid(fa))
        {
            return false;
        }

        if (AppUtils.nullToDefault(url, "").startsWith("https://maps.google.com/maps") || AppUtils.nullToDefault(url, "").startsWith("https://goo.gl/maps") || AppUtils.nullToDefault(url, "").startsWith("https://www.google.com/maps") || AppUtils.nullToDefault(url, "").startsWith("https://www.google.com/maps/dir/?api=1") || AppUtils.nullToDefault(url, "").startsWith("https://www.google.com/maps/search/?api=1&query=") || AppUtils.nullToDefault(url, "").startsWith("https://www.google.com/maps/@?api=1&map_action=map&center="))
        {
            try //start map view intent, if no app available fallback to a custom tab
            {
                // Shows a chooser titled with the Directions string. If starting it throws, the
                // URL goes to a Custom Tab, and false is returned only when that also fails.
                fa.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), fa.getString(R.string.Directions)));
                return true;
            }
            catch (Exception ee)
            {
                if (openUrlInCustomTab(fa, url))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Passes title, url and data to InfoTabWebViewActivity under fixed extra keys, then launches
     * it with finish set, so the calling activity is closed.
     */
    public static void openInfoWebView(String title,
                                       String url, String data,
                                       FragmentActivity context)
    {

        if (GuideDataUtils.isActivityFinished(context))
        {
            return;
        }

        Intent mIntent = new Intent(context.getApplicationContext(), InfoTabWebViewActivity.class);
        mIntent.putExtra("data_web_view_key", data);
        mIntent.putExtra("url_web_view_key", url);
        mIntent.putExtra("title_key", title);
        mIntent.putExtra("KW_VIEW_BKG", -1);
        mIntent.putExtra("is_load_web_view_key", false);
        mIntent.putExtra("show_best_app", false);

        NavigationHelper.launchActivity(context, mIntent, true);
    }

    /**
     * Reads the saved mode id from a fixed name plus AppInfo.keySuffix, after calling
     * AppInfo.getInstance, and falls back to the EXPLORATION id when nothing is stored.
     */
    public static void openLastMapMode(Activity activity)
    {
        if (GuideDataUtils.isActivityFinished(activity))
        {
            return;
        }

        int defaultMode = MapMode.EXPLORATION.id;//state of last map mode saved with key "com.velbevik.map.mode2"

        UserPreferences preferences = UserPreferences.getInstance(activity);
        AppInfo.getInstance(activity);
        int modeId = preferences.getIntPref(defaultMode, "com.velbevik.map.mode2" + AppInfo.keySuffix);

        NavigationHelper.openMapMode(MapMode.valueOf(modeId), false, activity);
    }

    /**
     * ROUTE opens NavigationMapActivity, and every other mode, null included, opens
     * ExplorerMapActivity; both launches finish the caller. The mode id is stored first only when
     * saveState is true and mode is not null.
     */
    public static void openMapMode(MapMode mode, boolean saveState, Activity activity)
    {
        if (GuideDataUtils.isActivityFinished(activity))
        {
            return;
        }

        if (saveState && mode != null)
        {
            UserPreferences.setMapMode(mode.id, activity.getApplicationContext());
        }

        if (MapMode.ROUTE == mode)
        {
            if (!GuideDataUtils.isActivityFinished(activity))
            {
                startActivityOf(activity, NavigationMapActivity.class, true);
            }
        }
        else
        {
            if (!GuideDataUtils.isActivityFinished(activity))
            {
                startActivityOf(activity, ExplorerMapActivity.class, true);
            }
        }
    }

    public static void openMapAsync(Activity activity)
    {
        if (GuideDataUtils.isActivityFinished(activity))
        {
            return;
        }

        // Posts an ItineraryLaunchTask built with the activity and 0 through
        // ExecutorHub.postOnCallbackThread and returns without waiting for it.
        ExecutorHub.postOnCallbackThread(new ItineraryLaunchTask(activity, 0));

    }

    /**
     * Tries in order a maps app, then after the network check a plain ACTION_VIEW intent, then
     * GuideDataUtils.startViewIntent, then an in-app web view dialog. An invalid activity or a URL
     * failing isValidWebUrl stops first.
     */
    public static void openUrlWithFallback(FragmentActivity fa, String url)
    {
        if (GuideDataUtils.isActivityInvalid(fa))
        {
            return;
        }

        if (!AppUtils.isValidWebUrl(url))
        {
            return;
        }

        if (openInMapsApp(fa, url))
        {
            return;
        }

        try
        {
            // When this returns false nothing is opened; an exception thrown here falls into the
            // same fallback chain as a failed startActivity.
            if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fa))
            {
                return;
            }

            Uri uri;
            Intent i;

            uri = Uri.parse(url);
            i = new Intent(Intent.ACTION_VIEW, uri);
            fa.startActivity(i);

        }
        catch (Exception ee)
        {
            try
            {
                GuideDataUtils.startViewIntent(Intent.ACTION_VIEW, Uri.parse(url), fa);
            }
            catch (Exception fallbackException)
            {
                WebViewOnlyDialog.showWebView(fa.getSupportFragmentManager(), url);
            }
        }
    }

    public static void openUrlOrShowDialog(FragmentActivity fa, String url)
    {
        if (GuideDataUtils.isActivityInvalid(fa))
        {
            return;
        }

        if (!AppUtils.isValidWebUrl(url))
        {
            return;
        }

        if (openInMapsApp(fa, url))
        {
            return;
        }

        // Unlike openUrlWithFallback, this skips the network check and the fallbacks and hands the
        // URL straight to AppUtils.openUrlIntent.
        AppUtils.openUrlIntent(url, fa);
    }

    /**
     * Writes every route setting before opening the map, then opens it with saveState false
     * because the mode is already stored. startPoint and mapMode are dereferenced, so neither may
     * be null.
     */
    public static void saveRouteSettings(int poiId,
                                         boolean forward,
                                         int partItemId,
                                         GeoPoint startPoint,
                                         MapMode mapMode,
                                         FragmentActivity activity)
    {
        if (GuideDataUtils.isActivityInvalid(activity))
        {
            return;
        }

        Context context = activity.getApplicationContext();


        UserPreferences.setEndPoiId(poiId, context);
        UserPreferences preferences = UserPreferences.getInstance(context);
        AppInfo.getInstance(context);
        preferences.putBooleanPref("IS_GEO_LOC" + AppInfo.keySuffix, forward);
        UserPreferences.setMapMode(mapMode.id, context);
        UserPreferences.setStartLat((float) startPoint.latitude, context);

        UserPreferences.setStartLon((float) startPoint.longitude, context);

        //reset user modify settings flag
        UserPreferences.getInstance(context).removeKey("KEY_ROUTE_MODIFY_BY_USER");

        UserPreferences startPreferences = UserPreferences.getInstance(context);
        AppInfo.getInstance(context);
        // partItemId goes to the start_poi_id key, while poiId above was saved as the end point.
        startPreferences.putIntPref(partItemId, "start_poi_id" + AppInfo.keySuffix);

        // The current direction is reset to -1 with each new route.
        UserPreferences.setCurrentDirection(-1, context);

        UserPreferences.setMapMode(mapMode.id, activity.getApplicationContext());

        NavigationHelper.openMapMode(mapMode, false, activity);
    }

    /**
     * Shows the search fragment
     *
     * @param fm Fragment Manager to be passed
     */
    public static void showSearchFragment(FragmentManager fm)
    {
        SearchFragment searchFragment = new SearchFragment();
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.searchContentVG, searchFragment, SearchFragment.class.getName());
        // add to the back stack and commit
        transaction.addToBackStack(null);
        transaction.commit();
        // Runs the commit at once, so the fragment is in place when this returns; the back-stack
        // entry lets handleBackPress pop it.
        fm.executePendingTransactions();
    }

    /**
     * Both branches of AppSettings.isTkEnabled show the street search over the guide's streets
     * (MapHolder was its other name), with the same "msg" and "K_I_D_M" arguments and container.
     */
    public static void showSearchResult(String searchText, FragmentManager fm, Context context)
    {
        androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();

        boolean showStreets_Not_NearBy = AppSettings.isTkEnabled(context);
        if (showStreets_Not_NearBy)
        {
            Fragment fragment = new SearchStreetFragment();
            Bundle bb = new Bundle();
            // pass search text
            bb.putString("msg", searchText);
            bb.putBoolean("K_I_D_M", false);

            fragment.setArguments(bb);
            transaction.replace(R.id.searchContentVG, fragment, SearchStreetFragment.class.getName());
        }
        else
        {
            SearchStreetFragment fragment = new SearchStreetFragment();
            Bundle bb = new Bundle();
            bb.putString("msg", searchText);
            bb.putBoolean("K_I_D_M", false);
            fragment.setArguments(bb);
            transaction.replace(R.id.searchContentVG, fragment, SearchStreetFragment.class.getName());
        }

        // add to the back stack and commit
        transaction.addToBackStack(null);
        transaction.commit();
        fm.executePendingTransactions();
    }

    /**
     * Only msg is converted: it becomes styled text and then a plain string, and a null result
     * becomes empty. Title is shown as given, and place must not be null since its id is read.
     */
    public static void sendMessage(String title, String msg, MapPlace place, int drawableId, FragmentManager fm)
    {
        Spanned title2 = AppUtils.toSpannedText(msg, false, null, null);
        String desc = (title2 == null ? "" : title2.toString());

        UserMessageFragment.showDialog(place.id, title, desc, drawableId, fm);
    }

    /**
     * Chooses the screen from the IS_MAP_MODE preference, false by default. In map mode the
     * offline flag is passed as the finish argument, so the caller closes only when offline is
     * true.
     */
    public static void openItinerary(Activity context, boolean offline)
    {

        if (GuideDataUtils.isActivityFinished(context))
        {
            return;
        }

        boolean isMapMode = UserPreferences.getInstance(context).getBooleanPref("IS_MAP_MODE", false);
        if (isMapMode)
        {
            if (!GuideDataUtils.isActivityFinished(context))
            {
                startActivityOf(context, ItineraryMapActivity.class, offline);
            }
        }
        else
        {
            ItineraryActivity.startItinerary(context, offline);
        }
    }

    /**
     * Returns false after popping an entry and hiding the keyboard, and true when the back stack
     * is empty so the caller handles back; popBackStack is queued, not run at once.
     */
    public static boolean handleBackPress(FragmentManager fragmentManager, FragmentActivity fa)
    {
        if (fragmentManager.getBackStackEntryCount() > 0)
        {
            // pop the top back stack entry
            fragmentManager.popBackStack();
            app.device.DeviceUtils.hideKeyboardIfVisible(fa);
            return false;
        }
        else
        {
            return true;
        }
    }

    public static void openSplashScreen(Activity context)
    {
        if (GuideDataUtils.isActivityFinished(context))
        {
            return;
        }

        startActivityOf(context, GuideContainerSplashScreenActivity.class, true);

    }


    /**
     * Sends intent from ctx, finishes ctx when finish is true and suppresses the transition. ctx
     * is cast to Activity, so any other Context throws ClassCastException.
     */
    public static void launchActivity(Context ctx, Intent intent, boolean finish)
    {

        try
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        catch (NumberFormatException e)
        {
            // do nothing
        }

        // setFlags replaces the flags rather than adding to them, so the intent leaves with only
        // FLAG_ACTIVITY_CLEAR_TOP set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try
        {
            // A NoClassDefFoundError from the launch is swallowed, so finishing and the transition
            // override still run.
            ctx.startActivity(intent);
        }
        catch (NoClassDefFoundError e)
        {
            // do nothing
        }
        final Activity ctxx = ((Activity) ctx);
        if (finish)
        {
            ctxx.finish();
        }

        // Zero enter and exit animations remove the transition between the two screens.
        ctxx.overridePendingTransition(0, 0);
    }


    public static void startActivityOf(Context context, Class activityClass, boolean finish)
    {
        // The explicit intent is built on the application context, but the original context is
        // still passed on and must be an Activity.
        Intent intent = new Intent(context.getApplicationContext(), activityClass);
        launchActivity(context, intent, finish);
    }
}
