package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.crypto.CipherHelper;
import app.journal.ui.BackgroundTask;
import app.journal.ui2.ActionTask;
import app.prefs.PrefsStore;
import app.util.AppUtils;
import app.util.DeviceInfo;

import com.ceag.app.R;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import k3.f1_2;
import k3.g1_2;
import k3.x0_2;

import q8.m_2;

import r3.d0_2;

import x7.g_2;

/**
 * backend holds a different type depending on which constructor ran, and each method casts it to
 * the type it needs. Calling a method meant for another role throws ClassCastException. Player
 * methods also cast this to d0_2.
 */
public abstract class BasePlayer implements x0_2 {
    /**
     * Sentinel for an unknown time. It equals Long.MIN_VALUE + 1.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int INDEX_UNSET = -1;

    // Role-specific state: preference store, listener set, queue, timeline window or argument list.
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
        // Code 3 gives f1_2, 6 gives an ArrayDeque sized 20, and 8 gives MutableLiveData. Every other value
        // gives a set compared by reference (identity), not by equals.
        switch (i) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            case 9:
            case 10:
            default:
                obj = Collections.newSetFromMap(new IdentityHashMap());
                break;
            case 3:
                obj = new f1_2();
                break;
            case 6:
                char[] cArr = m_2.a;
                obj = new ArrayDeque(20);
                break;
            case 8:
                obj = new MutableLiveData();
                break;
        }
        this.backend = obj;
    }

    public void addListener(Observer listener) {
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


    public abstract void seekInternal(long positionMs, boolean continuePositions, int forceBufferingState);

    /**
     * The target is clamped to the range 0 to duration. For example, 5000 + 10000 with duration
     * 12000 seeks to 12000, and 5000 - 8000 seeks to 0. With TIME_UNSET only the lower bound
     * applies. The i argument is unused.
     */
    public void seekByOffset(int i, long seekOffset) {
        d0_2 player = (d0_2) this;

        long currentPosition = player.T0() + seekOffset;
        long duration = player.W0();
        if (duration != TIME_UNSET)
            currentPosition = Math.min(currentPosition, duration);
        this.seekInternal(Math.max(currentPosition, 0L), false, player.y());
    }

    public void seekToAdjacentWindow(int i) {
        d0_2 player = (d0_2) this;

        int i2;
        g1_2 timeline = player.C();

        if (timeline.p()) {
            i2 = INDEX_UNSET;
        } else {
            int y = player.y();
            player.u1();
            int i3 = player.F;
            // An F value of 1 is replaced by 0 before the lookup. The same rule appears in G,
            // hasNextWindow and hasPreviousWindow.
            if (i3 == 1) {
                i3 = 0;
            }
            player.u1();
            i2 = timeline.k(y, i3, player.G);
        }

        // INDEX_UNSET stops playback. The current index re-seeks the same window with true. Any
        // other index seeks to that window at TIME_UNSET.
        if (i2 == INDEX_UNSET) {
            this.stopPlayback();
        } else if (i2 == player.y()) {
            this.seekInternal(TIME_UNSET, true, player.y());
        } else {
            this.seekInternal(TIME_UNSET, false, i2);
        }
    }

    /**
     * Returns an empty string for a blank key or any decrypt failure, so callers cannot tell a
     * missing value from a failed one.
     */
    public String getStringSecure(String key) {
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


    @Override
    public void G() {
        d0_2 player = (d0_2) this;

        // Order matters: go to the next window if there is one; otherwise re-seek a live, seekable
        // current window; otherwise stop.
        if (!player.C().p() && !player.c()) {
            if (this.hasNextWindow()) {
                g1_2 timeline = player.C();
                int i;
                if (timeline.p()) {
                    i = INDEX_UNSET;
                } else {
                    int y = player.y();
                    player.u1();
                    int i2 = player.F;
                    if (i2 == 1) {
                        i2 = 0;
                    }
                    player.u1();
                    i = timeline.e(y, i2, player.G);
                }
                if (i == INDEX_UNSET) {
                    this.stopPlayback();
                } else if (i == player.y()) {
                    this.seekInternal(TIME_UNSET, true, player.y());
                } else {
                    this.seekInternal(TIME_UNSET, false, i);
                }
            } else if (this.isCurrentWindowLive() && this.isCurrentWindowSeekable()) {
                this.seekInternal(TIME_UNSET, false, player.y());
            } else {
                this.stopPlayback();
            }
            return;
        }
        this.stopPlayback();
    }

    public void stopPlayback() {
        d0_2 player = (d0_2) this;
        player.u1();
    }


    public void putStringPref(String str, String str2) {
        ((PrefsStore) backend).putString(str, str2, true);
    }

    /**
     * Each call appends the whole varargs array as a single element, not its items one by one.
     */
    public void addArgs(Object... args) {
        if ((ArrayList) backend == null)
            backend = new ArrayList();
        ((ArrayList) backend).add(args);
    }

    @Override
    public void H() {
        d0_2 player = (d0_2) this;
        player.u1();
        // Seeks forward by player.v. J seeks back by player.u. The 12 and 11 codes are ignored by
        // seekByOffset.
        this.seekByOffset(12, player.v);
    }

    @Override
    public void seekTo(long j) {
        this.seekInternal(j, false, ((d0_2) this).y());
    }

    @Override
    public void z(k3.g0_2 mediaItem) {
        ImmutableList items = ImmutableList.of(mediaItem);
        ((d0_2) this).L(items);
    }

    @Override
    public void J() {
        d0_2 player = (d0_2) this;
        player.u1();
        this.seekByOffset(11, -player.u);
    }


    public void releaseAsync() {
        ExecutorHub.postOnEventThread(new ActionTask(this, 10));
    }

    public abstract Object loadInBackground() throws IOException, InterruptedException;

    public abstract Object getCurrentState();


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

    public abstract void onSetEnabled();

    public abstract void onUnsetEnabled();

    public boolean hasNextWindow() {
        d0_2 player = (d0_2) this;
        int i;
        g1_2 timeline = player.C();
        if (timeline.p()) {
            i = INDEX_UNSET;
        } else {
            int y = player.y();
            player.u1();
            int i2 = player.F;
            if (i2 == 1) {
                i2 = 0;
            }

            player.u1();
            i = timeline.e(y, i2, player.G);
        }
        if (i != INDEX_UNSET) {
            return true;
        }
        return false;
    }

    public boolean hasPreviousWindow() {
        d0_2 player = (d0_2) this;
        int i;
        g1_2 timeline = player.C();
        if (timeline.p()) {
            i = INDEX_UNSET;
        } else {
            int y = player.y();
            player.u1();
            int i2 = player.F;
            if (i2 == 1) {
                i2 = 0;
            }
            player.u1();
            i = timeline.k(y, i2, player.G);
        }

        if (i != INDEX_UNSET) {
            return true;
        }

        return false;
    }

    @Override
    public void g(k3.g0_2 mediaItem, long j) {
        ImmutableList items = ImmutableList.of(mediaItem);
        ((d0_2) this).q(items, 0, j);
    }

    @Override
    public boolean O(int command) {
        d0_2 player = (d0_2) this;
        player.u1();
        return player.L.a(command);
    }

    @Override
    public void p() {
        d0_2 player = (d0_2) this;
        if (!player.C().p() && !player.c()) {
            boolean hasPrevious = this.hasPreviousWindow();
            // A live window that is not dynamic never restarts: it moves to the previous window or
            // stops.
            if (this.isCurrentWindowLive() && !this.isCurrentWindowDynamic()) {
                if (hasPrevious)
                    this.seekToAdjacentWindow(7);
                else
                    this.stopPlayback();
                return;
            }

            if (hasPrevious) {
                long position = player.T0();
                player.u1();
                // Goes to the previous window only while position is at most player.w. Later than
                // that, the current window restarts at 0.
                if (position <= player.w) {
                    this.seekToAdjacentWindow(7);
                    return;
                }
            }
            this.seekInternal(0L, false, player.y());
            return;
        }

        this.stopPlayback();
    }

    public void putStringSecure(String str, String str2) {
        PrefsStore store = (PrefsStore) backend;
        store.putString(str, str2, false);
    }

    @Override
    public long h() {
        d0_2 player = (d0_2) this;
        g1_2 timeline = player.C();
        return timeline.p() ? TIME_UNSET : n3.x_2.W(timeline.m(player.y(), (f1_2) backend, 0L).m);
    }

    public boolean isCurrentWindowSeekable() {
        d0_2 player = (d0_2) this;
        g1_2 timeline = player.C();

        // These window queries require backend to be the f1_2 from BasePlayer(3).
        return !timeline.p() && timeline.m(player.y(), (f1_2) backend, 0L).i;
    }

    public boolean isCurrentWindowLive() {
        d0_2 player = (d0_2) this;
        g1_2 timeline = player.C();
        return !timeline.p() && timeline.m(player.y(), (f1_2) backend, 0L).a();
    }

    public boolean isCurrentWindowDynamic() {
        d0_2 player = (d0_2) this;
        g1_2 timeline = player.C();
        return !timeline.p() && timeline.m(player.y(), (f1_2) backend, 0L).h;
    }

    public abstract int getResourceId();

    @Override
    public k3.g0_2 N() {
        d0_2 player = (d0_2) this;
        g1_2 timeline = player.C();
        return timeline.p() ? null : timeline.m(player.y(), (f1_2) backend, 0L).c;
    }

    @Override
    public boolean w() {
        d0_2 player = (d0_2) this;
        // True only when state is 3, e() is true and B() is 0.
        return player.getPlaybackState() == 3 && player.e() && player.B() == 0;
    }

    public void addCompatExtras(Bundle bundle) {
        // The base getCompatTemplate returns null, so the extra is added only when a subclass
        // supplies a template.
        String template = getCompatTemplate();
        if (template != null) {
            bundle.putString("androidx.core.app.extra.COMPAT_TEMPLATE", template);
        }
    }

    public abstract void apply(h7.o_2 builder);

    public String getCompatTemplate() {
        return null;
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

    public abstract Object transformValue(Object t);


    public void enqueue(g_2 item) {
        ArrayDeque queue = (ArrayDeque) backend;
        // Items beyond 20 are dropped silently, keeping the queue at its initial capacity.
        if (queue.size() < 20)
            queue.offer(item);
    }

    @Override
    public void d(int i, long j) {
        seekInternal(j, false, i);
    }

    @Override
    public void l() {
        this.seekInternal(TIME_UNSET, false, ((d0_2) this).y());
    }

    public void onExtras(Object... objArr) {
    }

    @Override
    public void pause() {
        ((d0_2) this).n1(false);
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

    @Override
    public void play() {
        ((d0_2) this).n1(true);
    }

    public void putIntPref(int i, String str) {
        ((PrefsStore) backend).putInt(i, str);
    }

    public long getLongPref(long j, String str) {
        return ((SharedPreferences) ((PrefsStore) backend).prefs).getLong(str, j);
    }

    public void releaseWith(Object t) {
        ExecutorHub.postOnEventThread(new BackgroundTask(this, t, 22));
    }

    public String getStringPrefPlain(String key, String str) {
        return ((PrefsStore) backend).getString(key, str, false);
    }
    public void seekToDefault() {
        ((d0_2) this).f1(0, Integer.MAX_VALUE);
    }

    public void putLongPref(long value, String key) {
        PrefsStore store = (PrefsStore) backend;
        SharedPreferences prefsx = (SharedPreferences) store.prefs;
        if ((SharedPreferences.Editor) store.editor == null) {
            store.editor = prefsx.edit();
        }
        ((SharedPreferences.Editor) store.editor).putLong(key, value).apply();
    }

    public String getStringSecurePlain(String key) {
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
