package app.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Screen views, actions and download results sent to Firebase Analytics. With no Firebase
 * configuration the application holds no FirebaseAnalytics, and the events only reach the log.
 */
public final class Analytics2 {
    private static final String TAG = "Analytics";

    private Analytics2() {
    }

    /** Firebase's event and parameter names take letters, digits and "_", at most 40 of them. */
    static String eventName(String name) {
        String clean = AppUtils.nullToDefault(name, "").trim().replaceAll("[^A-Za-z0-9_]+", "_");
        if (clean.isEmpty() || !Character.isLetter(clean.charAt(0))) clean = "e_" + clean;
        return clean.substring(0, Math.min(40, clean.length()));
    }

    static void send(Context context, String event, Bundle params) {
        Log.d(TAG, event + " " + params);
        Context app = context != null ? context.getApplicationContext() : AppContextProvider.instance;
        if (app instanceof com.velbevik.MtripApplication) {
            FirebaseAnalytics analytics = ((com.velbevik.MtripApplication) app).firebaseAnalytics;
            if (analytics != null) analytics.logEvent(event, params);
        }
    }

    public static void trackScreen(Context context, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        send(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    public static void logScreen(Context context, String screenName) {
        trackScreen(context, screenName);
    }

    public static void track(Context context, String screenName) {
        trackScreen(context, screenName);
    }

    /** A screen within a category, e.g. ("Transport", "Airport"). */
    public static void logCategoryScreen(Context context, String category, String screenName) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, category);
        send(context, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    /** An action of the user, sent as an event of its name. */
    public static void logEvent(Context context, String name) {
        send(context, eventName(name), new Bundle());
    }

    public static void trackEvent(Context context, String name) {
        logEvent(context, name);
    }

    public static void logAction(Context context, String name) {
        logEvent(context, name);
    }

    /**
     * The result of a download: what it fetched, whether it succeeded, whether its worker still
     * ran, what went wrong, and whether the device was online.
     */
    public static void logDownload(String name, boolean success, boolean running, String info, boolean online) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName(name));
        params.putLong(FirebaseAnalytics.Param.SUCCESS, success ? 1 : 0);
        params.putLong("running", running ? 1 : 0);
        params.putLong("online", online ? 1 : 0);
        if (!AppUtils.isBlank(info)) params.putString("info", info.substring(0, Math.min(100, info.length())));
        send(null, "download", params);
    }

    public static void logEvent(String name, boolean success, boolean running, String info, boolean online) {
        logDownload(name, success, running, info, online);
    }

    /** The answer to a login: the HTTP code and the method (password, Branch link, Okta ...). */
    public static void logLoginResult(Context context, int code, String method) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, method);
        params.putLong(FirebaseAnalytics.Param.SUCCESS, code >= 200 && code < 300 ? 1 : 0);
        params.putLong("response_code", code);
        send(context, FirebaseAnalytics.Event.LOGIN, params);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logWarning(String message) {
        Log.w(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
