package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Item, content and share events with their parameters (EventParams), and the user properties
 * (user, voyage and group id) that every event carries: the set* calls store them, sync and
 * updateProperties hand them to Firebase Analytics.
 */
public final class Analytics {
    private static final String PREFS = "analytics";

    private Analytics() {
    }

    private static void send(Context context, String event, Bundle params) {
        Analytics2.send(context, event, params == null ? new Bundle() : params);
    }

    private static Bundle item(int id, String name, String category) {
        Bundle params = new Bundle();
        if (id != -1) params.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        if (!AppUtils.isBlank(name)) params.putString(FirebaseAnalytics.Param.ITEM_NAME, name.substring(0, Math.min(100, name.length())));
        if (category != null) params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        return params;
    }

    private static Bundle content(int id, String contentType) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        params.putString(FirebaseAnalytics.Param.ITEM_ID, id == -1 ? "" : String.valueOf(id));
        return params;
    }

    // ---- items viewed and chosen ----

    /** An item viewed; the params hold its id, name and category. */
    public static void logEvent(Context context, Bundle params) {
        send(context, FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    public static void logViewItem(Context context, Bundle params) {
        send(context, FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    public static void track(Context context, Bundle params) {
        send(context, FirebaseAnalytics.Event.VIEW_ITEM, params);
    }

    public static void logSelectItem(Context context, Bundle params) {
        send(context, FirebaseAnalytics.Event.SELECT_ITEM, params);
    }

    public static void logContentSelected(Context context, Bundle params) {
        send(context, FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /** A place added to the favourites. */
    public static void logFavorite(Context context, Bundle params) {
        send(context, FirebaseAnalytics.Event.ADD_TO_WISHLIST, params);
    }

    /** An event of the given name, e.g. "sign_up" or "publish_item". */
    public static void logEvent(Context context, String name, Bundle params) {
        send(context, Analytics2.eventName(name), params);
    }

    /** An action of the user; its "action" parameter tells which. */
    public static void logParams(Context context, Bundle params) {
        send(context, "app_action", params);
    }

    public static void logView(Context context, int id, String name) {
        send(context, FirebaseAnalytics.Event.VIEW_ITEM, item(id, name, "info"));
    }

    public static void logItemSelected(Context context, int id, String name) {
        send(context, FirebaseAnalytics.Event.SELECT_ITEM, item(id, name, "info"));
    }

    public static void logHelpSelected(Context context, int id, String name) {
        send(context, FirebaseAnalytics.Event.SELECT_ITEM, item(id, name, "help"));
    }

    public static void logArticleView(Context context, int id, String name) {
        send(context, FirebaseAnalytics.Event.VIEW_ITEM, item(id, name, "article"));
    }

    public static void logArticle(Context context, int id, String name) {
        logArticleView(context, id, name);
    }

    public static void trackArticle(Context context, int id, String name) {
        logArticleView(context, id, name);
    }

    public static void track(Context context, int id, String name) {
        logArticleView(context, id, name);
    }

    public static void logContentView(Context context, int id, String contentType) {
        send(context, FirebaseAnalytics.Event.VIEW_ITEM, content(id, contentType));
    }

    /** An advert shown: its id, its partner and its place. */
    public static void trackAdDisplay(String adId, String partner, String placement, Context context) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, adId);
        params.putString(FirebaseAnalytics.Param.ITEM_BRAND, partner);
        params.putString(FirebaseAnalytics.Param.LOCATION_ID, placement);
        send(context, FirebaseAnalytics.Event.VIEW_PROMOTION, params);
    }

    // ---- shares ----

    /** Something shared: its type ("itinerary", "journal", "picture", "poi") and id. */
    public static void logShare(Context context, int id, String contentType) {
        send(context, FirebaseAnalytics.Event.SHARE, content(id, contentType));
    }

    public static void logEvent(Context context, int id, String contentType) {
        logShare(context, id, contentType);
    }

    public static void trackShare(Context context, int id, String contentType) {
        logShare(context, id, contentType);
    }

    public static void logPictureEvent(Context context, int id, String contentType) {
        logShare(context, id, contentType);
    }

    public static void logAction(Context context, int id, String contentType) {
        logShare(context, id, contentType);
    }

    // ---- screens ----

    /** "TripJournalDialog" gives "Trip Journal Dialog". */
    public static String toScreenName(String className) {
        return AppUtils.nullToDefault(className, "").replaceAll("([a-z0-9])([A-Z])", "$1 $2");
    }

    public static void logScreen(String screenName, String screenClass, Activity activity) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        send(activity, FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }

    // ---- user properties ----

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUserId(Context context, String userId) {
        prefs(context).edit().putString("user_id", userId).apply();
    }

    public static void setVoyageId(int voyageId, Context context) {
        prefs(context).edit().putString("voyage_id", String.valueOf(voyageId)).apply();
    }

    public static void setGroupId(int groupId, Context context) {
        prefs(context).edit().putString("group_id", String.valueOf(groupId)).apply();
    }

    /** Hands the stored user, voyage and group ids to Firebase Analytics. */
    public static void sync(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof com.velbevik.MtripApplication)) return;
        FirebaseAnalytics analytics = ((com.velbevik.MtripApplication) app).firebaseAnalytics;
        if (analytics == null) return;
        SharedPreferences prefs = prefs(context);
        analytics.setUserId(prefs.getString("user_id", null));
        analytics.setUserProperty("voyage_id", prefs.getString("voyage_id", null));
        analytics.setUserProperty("group_id", prefs.getString("group_id", null));
    }

    public static void updateProperties(Context context) {
        sync(context);
    }
}
