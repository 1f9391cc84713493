package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.crypto.CipherHelper;
import app.prefs.PrefsStore;
import app.util.AppUtils;
import app.util.DeviceInfo;

import com.ceag.app.R;

import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * backend holds a different type depending on which constructor ran, and each method casts it to
 * the type it needs. Calling a method meant for another role throws ClassCastException. The roles:
 * a background task (loadInBackground, then onRelease on the handler's thread, through
 * ExecutorHub), a preference store, a live value computed in the background, and a set of enabled
 * owners. The hooks of one role have defaults, so that a subclass implements only its own.
 */
public abstract class BasePlayer {
    // Role-specific state: preference store, live value or set of owners.
    public Object backend;


    public BasePlayer() {
    }

    public BasePlayer(Object obj) {
        this.backend = obj;
    }

    public BasePlayer(Context context, String prefsName) {

        Resources res = context.getResources();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        int[] src1 = res.getIntArray(getResourceId());
        byte[] inputArray = new byte[src1.length];

        // Each int is narrowed to its low 8 bits. For example, 300 becomes 44, and -1 stays -1.
        for (int i2 = 0; i2 < src1.length; ++i2) {
            int i3 = src1[i2];
            byte b = (byte) i3;
            inputArray[i2] = b;
        }

        String pkg = context.getPackageName();

        String s = "";
        // If reading ANDROID_ID throws, Build fields are concatenated in its place. Any change to
        // these inputs changes the string passed to CipherHelper.
        try {
            s = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception exp) {
            s += Build.BOARD;
            s += Build.BRAND;
            s += Build.DEVICE;
            s += Build.DISPLAY;
            s += Build.HOST;
            s += Build.ID;
            s += Build.MANUFACTURER;
            s += Build.MODEL;
            s += Build.PRODUCT;
            s += Build.TAGS;
            s += Build.TYPE;
            s += Build.USER;
        }

        // Device-bound identifier used as key material for the cipher.
        String android_id = s + "demo_svc" + "demo_svc" + "vendor" + context.getPackageName();
        android_id += DeviceInfo.getFlightNotificationId(context);
        String string = context.getString(R.string.algo);
        CipherHelper cip = new CipherHelper(inputArray, pkg, android_id, string);

        PrefsStore store = new PrefsStore();
        store.prefs = prefs;
        store.cipher = cip;
        // The editor starts as null. putFloatPref and putLongPref create it on first use and then
        // reuse it.
        store.editor = null;

        this.backend = store;
    }

    public BasePlayer(int i) {
        Object obj;
        // Code 8 gives MutableLiveData. Every other value gives a set compared by reference
        // (identity), not by equals.
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            default:
                obj = Collections.newSetFromMap(new IdentityHashMap());
                break;
            case 8:
                obj = new MutableLiveData();
                break;
        }
        this.backend = obj;
    }

    public void removeObserver(Observer listener) {
        ((MutableLiveData) this.backend).removeObserver(listener);
    }


    public void removeKey(String key) {
        PrefsStore store = (PrefsStore) backend;
        store.remove(key, false);
    }


    public void removeKeys(String... keys) {
        PrefsStore store = (PrefsStore) backend;
        store.removeAll(false, true, keys);
    }


    /**
     * Returns an empty string for a blank key or any decrypt failure, so callers cannot tell a
     * missing value from a failed one.
     */
    public String decode(String key) {
        PrefsStore store = (PrefsStore) backend;
        String value = "";
        if (!AppUtils.isBlank(key)) {
            try {
                value = ((CipherHelper) store.cipher).decrypt(key);
            } catch (Exception unused) {
            }
        }

        return value;
    }



    public void putStringPref(String str, String str2) {
        ((PrefsStore) backend).putString(str, str2, true);
    }

    /**
     * A task's progress: hands the whole varargs array to onExtras on the main thread.
     */
    public void addArgs(Object... args) {
        ExecutorHub.getInstance().mainHandler.post(() -> onExtras(args));
    }


    /**
     * Computes getCurrentState on the event executor and posts it to the MutableLiveData in
     * backend.
     */
    public void releaseAsync() {
        ExecutorHub.getInstance().twoThreadExecutor.execute(
                () -> ((MutableLiveData) backend).postValue(getCurrentState()));
    }

    /**
     * A task's work, run on ExecutorHub's executor; what it returns goes to onRelease. Only tasks
     * override it.
     */
    public Object loadInBackground() throws Exception {
        return null;
    }

    /**
     * The live value's work: releaseAsync posts what it returns to the MutableLiveData in backend.
     */
    public Object getCurrentState() {
        return null;
    }


    /**
     * Size is read before the change. onSetEnabled fires only when the first element goes in, and
     * onUnsetEnabled only when a removal empties the set. Re-adding an existing element or
     * removing an absent one fires nothing.
     */
    public void updateSet(Object t, boolean enabled) {
        Set set = (Set) this.backend;
        int i = set.size();
        if (enabled) {
            set.add(t);
            if (i == 0)
                this.onSetEnabled();
            return;
        }

        if (set.remove(t) && i == 1)
            this.onUnsetEnabled();
    }

    public void putBooleanPref(String key, boolean b) {
        ((PrefsStore) backend).putBoolean(key, b, true);
    }

    public void onRelease(Object t) {
    }

    public void onSetEnabled() {
    }

    public void onUnsetEnabled() {
    }

    public void putStringSecure(String str, String str2) {
        PrefsStore store = (PrefsStore) backend;
        store.putString(str, str2, false);
    }

    /**
     * The integer array of the preference store's salt. Only the stores built by
     * BasePlayer(Context, String) read it, and each of them overrides it.
     */
    public int getResourceId() {
        return 0;
    }

    public String getStringPref(String key, String str) {
        return ((PrefsStore) backend).getString(key, str, true);
    }

    public boolean getBooleanPref(String key, boolean defVal) {
        return ((PrefsStore) backend).getBoolean(key, defVal, true);
    }

    public int getIntPref(int defVal, String key) {
        return ((PrefsStore) backend).getInt(defVal, key, false);
    }

    /**
     * The live value's work from a given input: releaseWith posts what it returns to the
     * MutableLiveData in backend.
     */
    public Object transformValue(Object t) {
        return null;
    }


    public void onExtras(Object... objArr) {
    }

    public void putFloatPref(String str, float f) {
        PrefsStore store = (PrefsStore) backend;
        SharedPreferences prefs = (SharedPreferences) store.prefs;

        // The cached editor is reused. apply() commits each put without waiting for the write to
        // storage.
        if ((SharedPreferences.Editor) store.editor == null) {
            store.editor = prefs.edit();
        }

        ((SharedPreferences.Editor) store.editor).putFloat(str, f).apply();
    }

    public float getFloatPref(String str, float f) {
        return ((SharedPreferences) ((PrefsStore) backend).prefs).getFloat(str, f);
    }

    public void onPrepareInternal() {
    }

    public void putIntPref(int i, String str) {
        ((PrefsStore) backend).putInt(i, str);
    }

    public long getLongPref(long j, String str) {
        return ((SharedPreferences) ((PrefsStore) backend).prefs).getLong(str, j);
    }

    /**
     * Computes transformValue(t) on the event executor and posts it to the MutableLiveData in
     * backend.
     */
    public void releaseWith(Object t) {
        ExecutorHub.getInstance().twoThreadExecutor.execute(
                () -> ((MutableLiveData) backend).postValue(transformValue(t)));
    }

    public String getStringPrefPlain(String key, String str) {
        return ((PrefsStore) backend).getString(key, str, false);
    }

    public void putLongPref(long value, String key) {
        PrefsStore store = (PrefsStore) backend;
        SharedPreferences prefsx = (SharedPreferences) store.prefs;
        if ((SharedPreferences.Editor) store.editor == null) {
            store.editor = prefsx.edit();
        }
        ((SharedPreferences.Editor) store.editor).putLong(key, value).apply();
    }

    public String encodeString(String key) {
        PrefsStore store = (PrefsStore) backend;
        String value = "";
        if (!AppUtils.isBlank(key)) {
            try {
                value = ((CipherHelper) store.cipher).encrypt(key);
            } catch (Exception ignored) {
            }
        }
        return value;
    }
}
