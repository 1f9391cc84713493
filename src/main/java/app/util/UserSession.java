package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user: the record the login answer fills (id, authentication token, status and
 * the profile texts), kept in the "user_session" preferences. A user id below 1 means nobody is
 * signed in. Many screens read only the id, under the names their code gives it.
 */
public final class UserSession {
    public static final String PREFS = "user_session";
    public static final String KEY_ID = "id";
    public static final String KEY_TOKEN = "authentication_token";
    public static final String KEY_STATUS = "status";
    public static final String KEY_LOGIN_METHOD = "login_method";
    /** The status of a user whose login the server accepted. */
    public static final int STATUS_ACTIVE = 2;

    private static UserSession instance;

    public final Context context;

    private UserSession(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) instance = new UserSession(context);
        return instance;
    }

    public static UserSession getSession(Context context) {
        return getInstance(context);
    }

    public static UserSession from(Context context) {
        return getInstance(context);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the signed-in user's id, token and status. */
    public static void saveUser(int userId, String authToken, int status, Context context) {
        prefs(context).edit().putInt(KEY_ID, userId).putString(KEY_TOKEN, authToken).putInt(KEY_STATUS, status).apply();
    }

    /** Forgets the signed-in user. */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** The signed-in user's id, or -1. */
    public static int getUserId(Context context) {
        return context == null ? -1 : prefs(context).getInt(KEY_ID, -1);
    }

    public static int currentUserId(Context context) {
        return getUserId(context);
    }

    public static int getCurrentUserId(Context context) {
        return getUserId(context);
    }

    public static int getTravelerId(Context context) {
        return getUserId(context);
    }

    public static int getAccountId(Context context) {
        return getUserId(context);
    }

    /** The id of the user whose schedule notifications are kept. */
    public static int getUta(Context context) {
        return getUserId(context);
    }

    public static int getCount(Context context) {
        return getUserId(context);
    }

    /** The creator id of the journal entries this user shares. */
    public static int getShareColor(Context context) {
        return getUserId(context);
    }

    public static int getUnitPreference(Context context) {
        return getUserId(context);
    }

    /** Above 0 when a user is signed in, whose local places get their own rows. */
    public static int getLocalMode(Context context) {
        return getUserId(context);
    }

    public static int getUserType(Context context) {
        return getUserId(context);
    }

    public static int getCurrentCatalogId(Context context) {
        return getUserId(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getAuthToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, "");
    }

    public static String getAuthenticationToken(Context context) {
        return getAuthToken(context);
    }

    /** A user is signed in: an id above 0 and a token. */
    public static boolean isLoggedIn(Context context) {
        return context != null && getUserId(context) > 0 && !AppUtils.isBlank(getAuthToken(context));
    }

    public static boolean isSignedIn(Context context) {
        return isLoggedIn(context);
    }

    public static boolean hasSession(Context context) {
        return isLoggedIn(context);
    }

    public static boolean isEnabled(Context context) {
        return isLoggedIn(context);
    }

    /** Signed in, and the server accepted the login. */
    public static boolean isActive(Context context) {
        return isLoggedIn(context) && prefs(context).getInt(KEY_STATUS, 0) == STATUS_ACTIVE;
    }

    /** The user signed in through a Branch link. */
    public static boolean isBranchEnabled(Context context) {
        return "branch".equalsIgnoreCase(prefs(context).getString(KEY_LOGIN_METHOD, ""));
    }

    public static void setLoginMethod(String method, Context context) {
        prefs(context).edit().putString(KEY_LOGIN_METHOD, method).apply();
    }

    /** Loads the session before a call that runs as the user. */
    public static UserSession prepare(Context context) {
        return getInstance(context);
    }
}
