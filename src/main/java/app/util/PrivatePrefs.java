/*
 * Provides two lazily created preference stores, type 0 and type 1, each named from a string
 * resource. Static accessors read and write specific keys in them. getResourceId returns the salt
 * array resource that matches the store's type.
 */
package app.util;

import android.content.Context;

import app.common.CommonUtils;
import app.media.BasePlayer;

import com.ceag.app.R;

public final class PrivatePrefs extends BasePlayer {
    public static PrivatePrefs privateInstance;
    public static PrivatePrefs mgPrivateInstance;

    public final int prefType;

    public PrivatePrefs(Context context, int prefType, String name) {
        super(context, name);
        this.prefType = prefType;
    }

    public static PrivatePrefs getPrivatePrefs(Context context) {
        if(privateInstance == null) {
            privateInstance = new PrivatePrefs(context, 0, context.getString(R.string.dl_private_pref));
        }

        return privateInstance;
    }

    public static PrivatePrefs getMgPrivatePrefs(Context context) {
        if(mgPrivateInstance == null) {
            mgPrivateInstance = new PrivatePrefs(context, 1, context.getString(R.string.mg_private_pref));
        }

        return mgPrivateInstance;
    }

    /**
     * The key carries the id, so each id keeps its own time, and -1 is passed as the default for
     * an absent entry.
     */
    public static long getLastTravelTime(int id, Context context) {
        return getPrivatePrefs(context).getLongPref(-1L, "lt_time_2001_" + id);
    }

    public static int getUta(Context context) {
        return getPrivatePrefs(context).getIntPref(-1, "UTA");
    }

    public static boolean hasNewAppVersion(Context context) {
        int storedVersion;
        storedVersion = getMgPrivatePrefs(context).getIntPref(-1, "app_version_code");
        // True only when a positive version is stored and differs from the current one. Stored 41
        // with current 42 gives true, while an absent value (-1) or 0 gives false.
        if(storedVersion != AppUtils.getVersionCode(context) && storedVersion > 0) {
            return true;
        } else {
            return false;
        }

    }

    public static void setLastTravelTime(int id, long time, Context context) {
        getPrivatePrefs(context).putLongPref(time, "lt_time_2001_" + id);
    }

    public static void markExecuted(Context context) {
        // Stores the current time in epoch seconds.
        getPrivatePrefs(context).putLongPref(CommonUtils.currentEpochSeconds(), "lt_time_executed1");
    }

    public static void setTkOn(Context context, boolean enabled) {
        getPrivatePrefs(context).putBooleanPref("has_tk_on", enabled);
    }

    public static void enableTk(Context context) {
        setTkOn(context, true);
        getPrivatePrefs(context).removeKey("kttssl1");
    }

    @Override
    public final int getResourceId() {
        // Type 0 uses dl_salt, while type 1 and any other value use mg_salt.
        switch(this.prefType) {
            case 0:
                return R.array.dl_salt;
            default:
                return R.array.mg_salt;
        }
    }
}
