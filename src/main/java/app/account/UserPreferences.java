/*
 * Keeps the user's settings in a process-wide preferences store: the chosen language and its
 * parsed Locale, unit choices, map and route values, and a list of deep-link URIs. Some values
 * append the static AppInfo.keySuffix to their key, so each suffix keeps its own value. Changing
 * the language through applyLanguage also nulls the cached number formats in AppSettings and
 * PrivatePreferences, so they are rebuilt for the new locale. clearUserData tears down remote
 * bindings, analytics, database rows and stored keys, and finishes with clearPreferences.
 */
package app.account;

import app.media.BasePlayer;

import app.media.ExecutorHub;

import com.velbevik.async.BackgroundTask;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.util.AppSettings;
import app.util.PrivatePrefs;
import app.util.Analytics;
import app.util.AppContextProvider;
import app.util.UserSession;
import app.util.AppUtils;

import com.ceag.app.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.velbevik.MtripApplication;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.workers.BaseWorker;

import app.time.TimeUtils;

import app.poi2.DataSource;

import io.branch.referral.Branch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.api.PlaybackMetricsReporter;
import app.api.TravelApi;

import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;

import app.prefs.PrefsStore;

import app.shape.AppInfo;

import app.database.DatabaseHelper2;

import app.sync2.TripUtils;

import login.ActionCallback;

public final class UserPreferences extends BasePlayer {
    public static UserPreferences instance;
    /**
     * Raw list of deep-link URI strings; within this class only the constructor fills it.
     */
    public final ArrayList deepLinks = new ArrayList<>();
    /**
     * Parsed from the stored "langKey". getLocale substitutes a fallback while it is null, and
     * applyLanguage and switchLanguage replace it.
     */
    public Locale locale;

    public UserPreferences(Context context) {
        super(context, context.getString(R.string.user_private_pref));
        // The stored language is read first and the cached PrivatePreferences formats are nulled
        // after it, so getIntegerFormat rebuilds them against this locale.
        this.locale = TimeUtils.parseLocale(getStringPrefPlain("langKey", ""));
        PrivatePreferences prefs = PrivatePreferences.getInstance(context);
        prefs.integerFormat = null;
        prefs.decimalFormat = null;
        prefs.groupedFormat = null;
        this.deepLinks.addAll(Arrays.asList(
                "mtrip://load_guides",
                "mtrip://message_agency",
                "mtrip://guide_documents",
                "mtrip://agency_info",
                "concurmobile://",
                "mtrip://booking_options",
                "mtrip://journal",
                "mtrip://explore_map",
                "mtrip://add_voyage_items",
                "mtrip://about_trip",
                "mtrip://settings",
                "mtrip://share",
                "mtrip://share_no_social_network",
                "mtrip://tour_leader",
                "mtrip://other_travellers_overview",
                "mtrip://obt",
                "mtrip://expense",
                "mtrip://deeplink",
                "mtrip://contact",
                "mtrip://import_trip",
                "mtrip://vcc",
                "mtrip://and_doc",
                "mtrip://claire_chat",
                "mtrip://zendesk_chat",
                "mtrip://zendesk_chat_account",
                "mtrip://share_voyage",
                "mtrip://certify",
                "mtrip://book_new_trip",
                "mtrip://getthere",
                "mtrip://atriis_sso",
                "mtrip://umbrella_sso",
                "mtrip://mitel_chat"
        ));
        // Appended after the bulk list, so it is the last entry.
        this.deepLinks.add("mtrip://chatsdk");
    }

    /**
     * Blank input becomes "fr". The Norwegian codes "nn", "nb", "no" and "nb_NO" match
     * case-insensitively and collapse to "no", so "NB" gives "no" while "nb-NO", with a hyphen, is
     * returned unchanged.
     */
    public static String normalizeLanguage(String language) {
        if (AppUtils.isBlank(language)) {
            return "fr";
        }
        return ("nn".equalsIgnoreCase(language) || "nb_NO".equalsIgnoreCase(language) || "no".equalsIgnoreCase(language) || "nb".equalsIgnoreCase(language)) ? "no" : language;
    }

    public static int getCurrentDirection(Context context) {
        BasePlayer prefs = getInstance(context);
        // AppInfo.getInstance is called and its result dropped before the static AppInfo.keySuffix
        // is read into the key "current_direction" plus that suffix.
        AppInfo.getInstance(context);
        return prefs.getIntPref(0, "current_direction" + AppInfo.keySuffix);
    }

    /** The language stored as the user's ("langKey"), or null while none is stored. */
    public static String getLanguage(Context context) {
        return getInstance(context).getStringPrefPlain("langKey", null);
    }

    public static String getLanguageCode(Context context) {
        // Takes the language of getLocale, with "en" substituted through AppUtils.nullToDefault.
        return AppUtils.nullToDefault(getLocale(context).getLanguage(), "en");
    }

    public static int getEndPoiId(Context context) {
        BasePlayer prefs = getInstance(context);
        AppInfo.getInstance(context);
        return prefs.getIntPref(0, "end_poi_id" + AppInfo.keySuffix);
    }

    public static UserPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }

    public static Locale getLocale(Context context) {
        Locale locale = getInstance(context).locale;
        // With no stored locale, a locale is built from a fixed language code on every call, and
        // it is never cached in the field.
        if (locale == null) {
            return AppUtils.isBlank("fr") ? TimeUtils.localeForLanguage("en") : TimeUtils.localeForLanguage("fr");
        }
        return locale;
    }

    public static boolean isCelsiusUnit(Context context) {
        // Defaults to Celsius unless the device's default locale country is the US: en_US gives
        // false, while fr_FR or a locale with no country gives true.
        return getInstance(context).getBooleanPref("IS_CELSIUS_TEMPERATURE_UNIT", !Locale.getDefault().getCountry().equalsIgnoreCase(Locale.US.getCountry()));
    }

    public static boolean isAccommodationAlwaysShown(Context context, String locale) {
        // The mode is stored as a string per suffix. Only a value that parses to 1 counts, so a
        // missing key, read with the default "-1", gives false.
        return AppUtils.parseIntOrMinusOne(getInstance(context).getStringPref("KY_MAP_MODE_ALWAYS_SHOW_ACCOMMODATION" + locale, "-1")) == 1;
    }

    public static boolean isMetricDistance(Context context) {
        UserPreferences instance = getInstance(context);
        // Same default rule as isCelsiusUnit: metric unless the device's default country is the
        // US.
        return instance.getBooleanPref("distance_unit_key", !Locale.getDefault().getCountry().equalsIgnoreCase(Locale.US.getCountry()));
    }

    public static void runOnLocationReady(ActionCallback callback, FragmentActivity activity) {
        // Does nothing for an invalid activity. Otherwise a BackgroundTask carrying the activity
        // and callback is posted to the main thread.
        if (!GuideDataUtils.isActivityInvalid(activity)) {
            activity.getApplicationContext();
            ExecutorHub.postOnMainThread(new BackgroundTask(7, activity, callback));
        }
    }

    // Signs the user out and removes the locally stored account data
    public static void clearUserData(Context context) {
        // PRO_CP_S is set to 1 before any teardown step runs.
        getInstance(context).putIntPref(1, "PRO_CP_S");
        String uftValue = getInstance(context).getStringPrefPlain("UFT_WEROIGER", "");
        // With no stored "UFT_WEROIGER" value, the current messaging token is fetched and handed
        // to a PlaybackMetricsReporter listener along with that blank value. With a stored value,
        // TravelApi.deleteBinding is called for it.
        if (AppUtils.isBlank(uftValue)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new PlaybackMetricsReporter(context, uftValue, 0));
        } else {
            TravelApi.deleteBinding(context, uftValue);
        }
        try {
            // Branch errors are swallowed so the remaining sign-out steps still run.
            Branch.getInstance(context).logout();
        } catch (Exception e) {
        }
        BaseWorker.scheduleWorkers(context);
        DatabaseHelper2 dbHelper2 = DatabaseHelper2.getInstance(context);
        try {
            // Download rows other than sku "ceag_app" are dropped. Visits are deleted before their
            // trips because the subquery finds them through ztrip rows with zuserid -1. A failure
            // skips the rest of this block.
            dbHelper2.execSql(" delete FROM ZDATADOWNLOAD WHERE zsku != ? ", new String[]{"ceag_app"});
            dbHelper2.deleteWhere("zvisit", "ztrip in (select ztrip.z_pk from ztrip where ztrip.zuserid=-1)");
            dbHelper2.deleteWhere("ztrip", "zuserid=-1");
        } catch (Throwable t) {
        }
        try {
            // The helper is released even when the deletes failed.
            DatabaseHelper2.release(false, dbHelper2);
        } catch (Exception e2) {
        }
        TripUtils.restartWorkers(false, null, null, context);
        try {
            // All analytics and messaging steps share one try, so a failure, such as an
            // application context that is not an MtripApplication, skips every later step here,
            // the FirebaseAuth sign-out included.
            AppContextProvider appProvider = (AppContextProvider) context.getApplicationContext();
            Analytics.setUserId(context, "_deleted_");
            Analytics.sync(context);
            FirebaseAnalytics firebaseAnalytics = ((MtripApplication) appProvider).firebaseAnalytics;
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserProperty("voyage_id", String.valueOf(-1));
            }
            Analytics.setVoyageId(-1, context);
            Analytics.sync(context);
            FirebaseAnalytics firebaseAnalytics2 = ((MtripApplication) (AppContextProvider) context.getApplicationContext()).firebaseAnalytics;
            if (firebaseAnalytics2 != null) {
                firebaseAnalytics2.setUserProperty("account_group_name", null);
            }
            // The account id is read before clearPreferences runs at the end. The topic name is
            // its decimal text, so id 42 gives "42".
            int accountId = UserSession.getUserId(context);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("" + accountId);
            FirebaseAuth.getInstance().signOut();
        } catch (Exception e3) {
        }
        UserPreferences instance = getInstance(context);
        // Local preference cleanup runs last, after every remote and database step.
        instance.clearPreferences(context);
    }

    public static void applyLocale(Locale locale, Context context) {
        // A null locale changes nothing. Otherwise the language is stored, and the app
        // configuration is updated with getLocale, which by then returns the newly parsed locale.
        // Any exception is swallowed.
        if (locale == null) {
            return;
        }
        try {
            getInstance(context).applyLanguage(context, locale.getLanguage());
            BaseInAppActivity.updateConfiguration(getLocale(context), context.getApplicationContext());
        } catch (Exception e) {
        }
    }

    public static void setCurrentDirection(int direction, Context context) {
        BasePlayer prefs = getInstance(context);
        AppInfo.getInstance(context);
        prefs.putIntPref(direction, "current_direction" + AppInfo.keySuffix);
    }

    public static void setEndPoiId(int poiId, Context context) {
        UserPreferences instance = getInstance(context);
        // Changing the route end clears KEY_ROUTE_MODIFY_BY_USER first; setStartLat and
        // setStartLon do the same.
        instance.removeKey("KEY_ROUTE_MODIFY_BY_USER");
        BasePlayer prefs = getInstance(context);
        AppInfo.getInstance(context);
        prefs.putIntPref(poiId, "end_poi_id" + AppInfo.keySuffix);
    }

    public static void setNotifSent(Context context, boolean sent) {
        getInstance(context).putBooleanPref("KEY_HAS_NOTIF_SENDED", sent);
    }

    public static void setSecondButtonChecked(Context context, boolean checked) {
        BasePlayer prefs = getInstance(context);
        AppInfo.getInstance(context);
        prefs.putBooleanPref("is_second_btn_checked" + AppInfo.keySuffix, checked);
    }

    public static void setMapMode(int mode, Context context) {
        AppInfo.getInstance(context);
        // The current AppInfo.keySuffix serves as the key suffix, so a blank suffix stores
        // nothing.
        setMapModeFor(context, mode, AppInfo.keySuffix);
    }

    public static void setMapModeFor(Context context, int mode, String locale) {
        // With a blank suffix nothing is written. Otherwise the key is "com.velbevik.map.mode2"
        // followed by the suffix.
        if (AppUtils.isBlank(locale)) {
            return;
        }
        getInstance(context).putIntPref(mode, "com.velbevik.map.mode2" + locale);
    }

    public static void setStartLat(float lat, Context context) {
        // Any exception, from the store or from AppInfo, is swallowed, so the value may quietly go
        // unstored.
        try {
            UserPreferences instance = getInstance(context);
            instance.removeKey("KEY_ROUTE_MODIFY_BY_USER");
            BasePlayer prefs = getInstance(context);
            AppInfo.getInstance(context);
            prefs.putFloatPref("start_lat" + AppInfo.keySuffix, lat);
        } catch (Exception e) {
        }
    }

    public static void setStartLon(float lon, Context context) {
        try {
            UserPreferences instance = getInstance(context);
            instance.removeKey("KEY_ROUTE_MODIFY_BY_USER");
            BasePlayer prefs = getInstance(context);
            AppInfo.getInstance(context);
            prefs.putFloatPref("start_lon" + AppInfo.keySuffix, lon);
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the session's data source with a new DataSource, strips account fields from the
     * session's PrefsStore and three keys from PrivatePrefs, then removes or resets the listed
     * keys in this store.
     */
    public final void clearPreferences(Context context) {
        UserSession session = UserSession.getInstance(context);
        session.dataSource = new DataSource();
        PrefsStore store = (PrefsStore) session.backend;
        if (store != null) {
            // Skipped when the session has no backend.
            store.removeAll(true, true, "ZEMAIL", "ZMETADATA", "ZIS_VALID_GROUPINFO", "ZNAME", "ZSECRETKEY", "ZTYPE", "royalty", "ZIDSHARE", "ZIDENTIFIER", "fmane", "lmane", "logo", "logo2x", "toptenpoi", "ZPHONE", "ZNEEDRESETPASSWORD_2");
        }
        PrivatePrefs.getPrivatePrefs(context).removeKeys("UTA", "kttssl1", "has_tk_on");
        PrefsStore backendStore = (PrefsStore) this.backend;
        if (backendStore != null) {
            backendStore.remove("com.velbevik.map.mode");
            backendStore.remove("download_data");
            backendStore.remove("KEY_MENU_ITEMS");
            // GPS_MODE is written back as 739 rather than removed, and IS_GEOFENCE_ACTIVATED is
            // set to false.
            backendStore.putInt(739, "GPS_MODE");
            backendStore.putBoolean("IS_GEOFENCE_ACTIVATED", false, false);
            backendStore.remove("KY_EX_T_S_DATA", true);
            backendStore.remove("KY_KEY_SCROLL_STATE_CTF", false);
            backendStore.remove("KY_KEY_SCROLL_STATE_PTF", false);
            backendStore.remove("KEY_MENU_ITEMS", true);
            backendStore.remove("CURRENT_TRIP_SEARCH", false);
            backendStore.remove("PERMISSION_DTA_N", false);
            backendStore.remove("KEY_LOCALE_RATE", false);
            backendStore.remove("KEY_GUIDE_RATE", false);
            backendStore.remove("com.velbevik.pref.key.ar.subject", false);
            backendStore.removeAll(true, true, "KEY_HAS_NOTIF_SENDED", "BOOK_STAT_USER_SELEC", "BOOK_INCLUDE_PAST_TRIP");
            // The temp directory is deleted only when this store has a backend, while the data
            // directory below is deleted in every case.
            AppUtils.deleteRecursively(new File(AppPaths.getInstance(context).tempDir));
        }
        AppUtils.deleteRecursively(new File(AppPaths.getInstance(context).getDataDir()));
    }

    public final void applyLanguage(Context context, String language) {
        // The language goes to "UFT_WEROIGER2" on the singleton and to "langKey" on this object,
        // the key that the constructor and getLanguage read.
        getInstance(context).putStringSecure("UFT_WEROIGER2", language);
        putStringSecure("langKey", language);
        this.locale = TimeUtils.parseLocale(language);
        AppSettings settings = AppSettings.getInstance(context);
        // The database receives the parsed locale's language code, not the raw argument.
        TripUtils.updateUserLanguage(this.locale.getLanguage(), DatabaseHelper2.getInstance(context));
        // Cached AppSettings formats and currency are nulled. The PrivatePreferences formats are
        // nulled too, so getIntegerFormat rebuilds them with the new locale.
        settings.localNumberFormat = null;
        settings.numberFormat = null;
        settings.localCurrency = null;
        PrivatePreferences prefs = PrivatePreferences.getInstance(context);
        prefs.integerFormat = null;
        prefs.decimalFormat = null;
        prefs.groupedFormat = null;
    }

    public final Locale switchLanguage(Context context, String language) {
        getInstance(context).putStringSecure("UFT_WEROIGER2", language);
        putStringSecure("langKey", language);
        // Stores the language the same way applyLanguage does, but keeps the current Locale object
        // when its language matches case-insensitively: a current fr_FR with "FR" stays fr_FR.
        // Unlike applyLanguage, it leaves cached formats and the database untouched.
        Locale currentLocale = this.locale;
        if (currentLocale != null && currentLocale.getLanguage().equalsIgnoreCase(language)) {
            return this.locale;
        }
        Locale newLocale = TimeUtils.parseLocale(language);
        this.locale = newLocale;
        return newLocale;
    }

    @Override
    public final int getResourceId() {
        return R.array.up_salt;
    }
}
