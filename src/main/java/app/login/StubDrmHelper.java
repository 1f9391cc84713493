package app.login;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.CamcorderProfile;
import android.media.MediaDrmException;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import f4.i;

import j4.a0_2;
import j4.g0_2;
import j4.p_2;

import j6.j_2;

import j8.l_2;
import j8.n_2;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import la.j0_2;

import org.apache.commons.lang3.function.p0_2;

import u7.h_2;

import w3.q_2;
import w3.r_2;

import wb.m_2;

/**
 * Implements many unrelated interfaces with fixed stub behaviour. Only methods that switch on mode
 * vary from one instance to another.
 */
public class StubDrmHelper implements p_2, i6.c_2, n_2, l_2, OnCompleteListener, n9.a_2, r8.a_2, h_2, r_2, j0_2, m_2,
        androidx.viewpager.widget.ViewPager.PageTransformer {

    /* Selects which behaviour the shared methods use */
    public final int mode;

    public StubDrmHelper(int mode) {
        this.mode = mode;
    }

    public StubDrmHelper(int[] colors, ValueAnimator valueAnimator) {
        this.mode = 6;
    }

    @Override
    public void b(rr.e_2 listener) { }

    @Override
    public void m(byte[] sessionId) { }

    @Override
    public void o() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void release() { }

    public StubDrmHelper(Context context) {
        this.mode = 15;

        context.getApplicationContext();
    }

    /**
     * Opening a session always fails, so callers have to handle MediaDrmException.
     */
    @Override
    public byte[] j() throws MediaDrmException {
        throw new MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.");
    }

    @Override
    public void d(byte[] keyBytes, Object value, MessageDigest messageDigest) {}

    @Override
    public void D(a0_2 value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Key, provisioning and session queries throw IllegalStateException, because j() never yields
     * a session to use them with.
     */
    @Override
    public byte[] n(byte[] scope, byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public void k(byte[] sessionId, byte[] keySetId) {
        throw new IllegalStateException();
    }

    @Override
    public void p(byte[] response) {
        throw new IllegalStateException();
    }

    @Override
    public boolean s(String mimeType, byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public q3.a_2 i(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public int r() {
        return 1;
    }

    @Override
    public Map c(byte[] sessionId) {
        throw new IllegalStateException();
    }

    @Override
    public w3.p_2 q(byte[] scope, List schemeDatas, int keyType, HashMap optionalParameters) {
        throw new IllegalStateException();
    }

    @Override
    public q_2 e() {
        throw new IllegalStateException();
    }

    @Override
    public i6.d_2 t(i6.b_2 configuration) {
        // The configuration's c, d and e must hold a Context, a String and an i6.a_2, or these
        // casts throw.
        return new j_2((Context) configuration.c, (String) configuration.d, (i6.a_2) configuration.e, configuration.a, configuration.b);
    }

    public StubDrmHelper(Context context, p0_2 listener) {
        this.mode = 17;

        ViewConfiguration.get(context).getScaledTouchSlop();

        new GestureDetector(context, new j00.c_2(this, 3));
    }

    @Override
    public void onComplete(Task task) { }

    @Override
    public Object a() {
        return new ArrayList();
    }

    /**
     * Modes 26, 27 and 28 give a LinkedHashSet, an ArrayList and a ConcurrentHashMap. Every other
     * mode, including 6, 15 and 17 set by the constructors, gives a LinkedHashMap.
     */
    @Override
    public Object u() {
        switch (this.mode) {
            case 26:
                return new LinkedHashSet();
            case 27:
                return new ArrayList();
            case 28:
                return new ConcurrentHashMap();
            default:
                return new LinkedHashMap();
        }
    }

    @Override
    public g0_2 x(int id, int type) {
        throw new UnsupportedOperationException();
    }

    /**
     * This is wall-clock time, so it can jump when the device clock changes.
     */
    @Override
    public long f () {
        return System.currentTimeMillis();
    }

    public float getScaleFactor(float previousSpanX, float previousSpanY) {
        return 1.0f;
    }

    @Override
    public com.bumptech.glide.RequestManager h(com.bumptech.glide.Glide glide, j8.g_2 lifecycle, n_2 treeNode, Context context) {
        return new com.bumptech.glide.RequestManager(glide, lifecycle, treeNode, context);
    }

    public CamcorderProfile getCamcorderProfile(int camcorderId, int quality) {
        switch (this.mode) {
            case 20:
                return CamcorderProfile.get(camcorderId, quality);
            default:
                return CamcorderProfile.get(camcorderId, quality);
        }
    }

    public boolean hasCamcorderProfile(int camcorderId, int quality) {
        switch (this.mode) {
            case 20:
                return CamcorderProfile.hasProfile(camcorderId, quality);
            default:
                return CamcorderProfile.hasProfile(camcorderId, quality);
        }
    }

    /**
     * padding.d grows by insets.a(). In left-to-right layouts padding.a grows by insets.b() and
     * padding.c by insets.c(), swapped for right-to-left. For example, a=4, c=6, b()=10, c()=20
     * gives a=14, c=26, or a=24, c=16 right-to-left. padding is changed in place, so reusing it
     * adds the insets again.
     */
    @Override
    public WindowInsetsCompat l(View view, WindowInsetsCompat insets, i padding) {
        padding.d = insets.a() + padding.d;


        // Direction 1 is View.LAYOUT_DIRECTION_RTL.
        boolean isRtl = view.getLayoutDirection() == 1;

        int firstInset = insets.b();

        int secondInset = insets.c();

        padding.a += isRtl ? secondInset : firstInset;

        int end = padding.c;

        if (isRtl) {
            secondInset = firstInset;
        }

        padding.c = end + secondInset;

        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d);
        return insets;
    }

    /**
     * Mode 22, the vertical pager's pages: each page is moved back under the pager horizontally
     * and down by its offset, so pages slide vertically; pages out of view are hidden.
     */
    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        page.setAlpha(1f);
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(position * page.getHeight());
    }
}
