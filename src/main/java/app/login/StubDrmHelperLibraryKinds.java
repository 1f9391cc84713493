package app.login;

// The first commit's StubDrmHelper.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 17-48:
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


// first commit, lines 62-165:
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

