package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.poi2.DataSource;
import app.prefs.PrefsStore;

/**
 * The signed-in user: the record the login answer fills (id, authentication token, status and
 * the profile texts), kept in the "user_session" preferences. A user id below 1 means nobody is
 * signed in. Many screens read only the id, under the names their code gives it.
 */
public final class UserSession {
    public static final String PREFS = "user_session";
    /** The user's id and token, under the names that the logout removes (UserPreferences.clearPreferences). */
    public static final String KEY_ID = "ZIDSHARE";
    public static final String KEY_TOKEN = "ZSECRETKEY";
    public static final String KEY_STATUS = "status";
    /** The status of a user whose login the server accepted. */
    public static final int STATUS_ACTIVE = 2;

    private static UserSession instance;

    public final Context context;
    /** The signed-in user as last read or saved; a new DataSource (id 0) when nobody is. */
    public DataSource dataSource;
    /** The store of the user's keys (a PrefsStore over the session's preferences), which the logout empties. */
    public Object backend;

    private UserSession(Context context) {
        this.context = context.getApplicationContext();
        PrefsStore store = new PrefsStore();
        store.prefs = prefs(context);
        backend = store;
    }

    /** The session of the application (one a process; a test run starts several, one after another). */
    public static synchronized UserSession getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new UserSession(context);
        return instance;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- the user record ----

    /** The signed-in user, read from the session's preferences once and then kept. */
    public synchronized DataSource getCurrentUser(Context context) {
        if (dataSource == null) {
            SharedPreferences prefs = prefs(context);
            DataSource user = new DataSource();
            user.id = prefs.getInt(KEY_ID, 0);
            user.authenticationToken = prefs.getString(KEY_TOKEN, "");
            user.status = prefs.getInt(KEY_STATUS, 0);
            user.identifier = prefs.getString("ZIDENTIFIER", "");
            user.name = prefs.getString("ZNAME", "");
            user.firstName = prefs.getString("fmane", "");
            user.lastName = prefs.getString("lmane", "");
            user.email = prefs.getString("ZEMAIL", "");
            user.phone = prefs.getString("ZPHONE", "");
            user.urlName = prefs.getString("urlname", "");
            user.avatar = prefs.getString("logo", "");
            user.metadata = prefs.getString("ZMETADATA", "");
            user.needResetPassword = prefs.getBoolean("ZNEEDRESETPASSWORD_2", false);
            dataSource = user;
        }
        return dataSource;
    }

    /** Keeps the user as the signed-in one, in memory and in the session's preferences. */
    public synchronized void saveUser(DataSource user, Context context) {
        prefs(context).edit()
                .putInt(KEY_ID, user.id)
                .putString(KEY_TOKEN, user.authenticationToken)
                .putInt(KEY_STATUS, user.status)
                .putString("ZIDENTIFIER", user.identifier)
                .putString("ZNAME", user.name)
                .putString("fmane", user.firstName)
                .putString("lmane", user.lastName)
                .putString("ZEMAIL", user.email)
                .putString("ZPHONE", user.phone)
                .putString("urlname", user.urlName)
                .putString("logo", user.avatar)
                .putString("ZMETADATA", user.metadata)
                .putBoolean("ZNEEDRESETPASSWORD_2", user.needResetPassword)
                .apply();
        dataSource = user;
    }

    public void saveProfile(DataSource user, Context context) {
        saveUser(user, context);
    }

    public DataSource getProfile(Context context) {
        return getCurrentUser(context);
    }

    public DataSource loadProfile(Context context) {
        return getCurrentUser(context);
    }

    public DataSource getUser(Context context) {
        return getCurrentUser(context);
    }

    public DataSource getAccount(Context context) {
        return getCurrentUser(context);
    }

    public DataSource getCredentials(Context context) {
        return getCurrentUser(context);
    }

    public DataSource getSettings(Context context) {
        return getCurrentUser(context);
    }

    /** Forgets the signed-in user. */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
        getInstance(context).dataSource = null;
    }

    /** The signed-in user's id, or -1. */
    public static int getUserId(Context context) {
        return context == null ? -1 : prefs(context).getInt(KEY_ID, -1);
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

    /** A user is signed in: an id above 0 and a token. */
    public static boolean isLoggedIn(Context context) {
        return context != null && getUserId(context) > 0 && !AppUtils.isBlank(getAuthToken(context));
    }

    /** Signed in, and the server accepted the login. */
    public static boolean isActive(Context context) {
        return isLoggedIn(context) && prefs(context).getInt(KEY_STATUS, 0) == STATUS_ACTIVE;
    }

    /**
     * The branch login acts for a signed-in user: with no link it checks the session (and goes on to
     * the trips), and a link for another user first clears this one's data.
     */
    public static boolean isBranchEnabled(Context context) {
        return isLoggedIn(context);
    }

    /** Loads the session before a call that runs as the user. */
    public static UserSession prepare(Context context) {
        return getInstance(context);
    }
}
