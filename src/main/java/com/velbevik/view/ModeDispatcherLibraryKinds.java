package com.velbevik.view;

// The first commit's ModeDispatcher.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 3-14:
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import app.media.masking.o1_2;

import app.util2.n0_2;


// first commit, lines 20-49:
import d5.m_2;

import hb.g2_2;
import hb.r0_2;
import hb.s0;
import hb.w0_2;

import j4.n_2;
import j4.q_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

import k3.a0_2;
import k3.a1_2;
import k3.d1_2;
import k3.e0_2;
import k3.f0_2;
import k3.f1_2;
import k3.g0_2;
import k3.h1_2;
import k3.m0_2;
import k3.n1_2;
import k3.o_2;
import k3.s_2;


// first commit, lines 64-533:
    @Override
    public n_2[] a() {
        // Modes 4 and 6 get their own single-element arrays; every other mode gets the k4.a_2
        // array. Each call builds new instances.
        int currentMode = mode;
        if (currentMode != 4) {
            return currentMode != 6 ? new n_2[]{new k4.a_2()} : new n_2[]{new e5.d_2()};
        }
        return new n_2[]{new m_2(g5.j_2.O, 16)};
    }

    /**
     * The argument must be an ExecutorService. shutdown stops new submissions but does not wait
     * for queued tasks to finish.
     */
    @Override
    public void accept(Object obj) {
        ((ExecutorService) obj).shutdown();
    }

    @Override
    public Object apply_2(Object obj) {
        // result is used only by the default branch and index only by the key loop in mode 24.
        boolean result = true;
        int index = 0;
        switch (mode) {
            case 1:
                // Modes 1, 2 and 3 only cast or read a field, so an argument of the wrong type
                // throws ClassCastException.
                return ((g5.a_2) obj).b;
            case 2:
                return ((g5.a_2) obj).c;
            case 3:
                return (d5.q_2) obj;
            case 5: {
                o1_2 instance = (o1_2) obj;
                // getClass() makes a null argument throw NullPointerException before any bundle is
                // built.
                instance.getClass();
                Bundle bundle = new Bundle();
                g2_2 holder = instance.b;
                // Elements keep the holder's iteration order, each converted by its own e().
                ArrayList<Bundle> groupBundles = new ArrayList<>(holder.d);
                s0 iterator = holder.listIterator(0);
                while (iterator.hasNext()) {
                    groupBundles.add(((h1_2) iterator.next()).e());
                }
                bundle.putParcelableArrayList(o1_2.e, groupBundles);
                return bundle;
            }
            case 9: {
                long value = ((g5.a_2) obj).b;
                // Only -9223372036854775807 maps to 0; any other value passes through, so 5000
                // stays 5000 and -1 stays -1.
                return Long.valueOf(value == -9223372036854775807L ? 0L : value);
            }
            case 12: {
                List<h7.q_2> list = (List) obj;
                // A null list yields null, while an empty list yields an empty ArrayList.
                if (list == null) {
                    return null;
                }
                ArrayList<Object> arrayList = new ArrayList<>(sx.c_2.V(list));
                for (h7.q_2 item : list) {
                    arrayList.add(item.a());
                }
                return arrayList;
            }
            case 18: {
                s_2 pair = (s_2) obj;
                // Fields a="x" and b="y" give "x: y".
                return pair.a + ": " + pair.b;
            }
            case 19: {
                a1_2 preloadConfiguration = (a1_2) obj;
                preloadConfiguration.getClass();
                Bundle bundle = new Bundle();
                // Zero ints are not written, so a stored 0 and a missing key cannot be told apart.
                int first = preloadConfiguration.a;
                if (first != 0) {
                    bundle.putInt(a1_2.d, first);
                }
                int second = preloadConfiguration.b;
                if (second != 0) {
                    bundle.putInt(a1_2.e, second);
                }
                int third = preloadConfiguration.c;
                if (third != 0) {
                    bundle.putInt(a1_2.f, third);
                }
                return bundle;
            }
            case 20: {
                f0_2 configuration = (f0_2) obj;
                configuration.getClass();
                Bundle bundle = new Bundle();
                // The Uri is always written; strings are written only when non-null and ints only
                // when non-zero, and mode 21 reads absent keys back as null and 0.
                bundle.putParcelable(f0_2.h, configuration.a);
                String firstText = configuration.b;
                if (firstText != null) {
                    bundle.putString(f0_2.i, firstText);
                }
                String secondText = configuration.c;
                if (secondText != null) {
                    bundle.putString(f0_2.j, secondText);
                }
                int firstNumber = configuration.d;
                if (firstNumber != 0) {
                    bundle.putInt(f0_2.k, firstNumber);
                }
                int secondNumber = configuration.e;
                if (secondNumber != 0) {
                    bundle.putInt(f0_2.l, secondNumber);
                }
                String thirdText = configuration.f;
                if (thirdText != null) {
                    bundle.putString(f0_2.m, thirdText);
                }
                String fourthText = configuration.g;
                if (fourthText != null) {
                    bundle.putString(f0_2.n, fourthText);
                }
                return bundle;
            }
            case 21: {
                Bundle bundle = (Bundle) obj;
                Uri uri = (Uri) bundle.getParcelable(f0_2.h);
                // The Uri is required: a bundle without it throws NullPointerException here.
                uri.getClass();
                String firstText = bundle.getString(f0_2.i);
                String secondText = bundle.getString(f0_2.j);
                int firstNumber = bundle.getInt(f0_2.k, 0);
                int secondNumber = bundle.getInt(f0_2.l, 0);
                String thirdText = bundle.getString(f0_2.m);
                String fourthText = bundle.getString(f0_2.n);
                e0_2 builder = new e0_2();
                builder.a = uri;
                // firstText passes through k3.n0_2.o rather than being stored as read.
                builder.b = k3.n0_2.o(firstText);
                builder.c = secondText;
                builder.d = firstNumber;
                builder.e = secondNumber;
                builder.f = thirdText;
                builder.g = fourthText;
                f0_2 configuration = new f0_2(builder);
                return configuration;
            }
            case 22: {
                Bundle bundle = (Bundle) obj;
                String timeout = f1_2.t;
                Bundle orDefault = bundle.getBundle(timeout);
                // A missing nested bundle falls back to g0_2.g, but a missing z bundle below gives
                // null.
                g0_2 allow = orDefault != null ? g0_2.a(orDefault) : g0_2.g;
                f1_2 observe = new f1_2();
                // Absent position keys and the C interval read as -9223372036854775807, while both
                // offsets and both ints read as 0.
                long firstPosition = bundle.getLong(f1_2.u, -9223372036854775807L);
                long secondPosition = bundle.getLong(f1_2.v, -9223372036854775807L);
                long thirdPosition = bundle.getLong(f1_2.w, -9223372036854775807L);
                boolean firstFlag = bundle.getBoolean(f1_2.x, false);
                boolean error = bundle.getBoolean(f1_2.y, false);
                String progress = f1_2.z;
                Bundle nestedBundle = bundle.getBundle(progress);
                a0_2 whereOf = nestedBundle != null ? a0_2.b(nestedBundle) : null;
                boolean setStatus = bundle.getBoolean(f1_2.A, false);
                long startOffset = bundle.getLong(f1_2.B, 0L);
                long refreshInterval = bundle.getLong(f1_2.C, -9223372036854775807L);
                int firstIndex = bundle.getInt(f1_2.D, 0);
                int challengeDestination = bundle.getInt(f1_2.E, 0);
                long endOffset = bundle.getLong(f1_2.F, 0L);
                observe.b(f1_2.r, allow, null, firstPosition, secondPosition, thirdPosition, firstFlag, error, whereOf, startOffset, refreshInterval, firstIndex, challengeDestination, endOffset);
                // k is assigned after b(...) returns, so the flag read from the bundle is the
                // value left on the object.
                observe.k = setStatus;
                return observe;
            }
            case 23: {
                Bundle bundle = (Bundle) obj;
                String success = d1_2.h;
                int firstIndex = bundle.getInt(success, 0);
                long wakeInterval = bundle.getLong(d1_2.i, -9223372036854775807L);
                long offset = bundle.getLong(d1_2.j, 0L);
                boolean refreshLock = bundle.getBoolean(d1_2.k, false);
                String readThreads = d1_2.l;
                Bundle nestedBundle = bundle.getBundle(readThreads);
                k3.b_2 pendingIntentWithPendingIntentId;
                if (nestedBundle != null) {
                    String bind = k3.b_2.h;
                    ArrayList<Bundle> parcelableArrayList = nestedBundle.getParcelableArrayList(bind);
                    k3.a_2[] loadData;
                    if (parcelableArrayList == null) {
                        loadData = new k3.a_2[0];
                    } else {
                        loadData = new k3.a_2[parcelableArrayList.size()];
                        int groupIndex = 0;
                        while (groupIndex < parcelableArrayList.size()) {
                            Bundle header = parcelableArrayList.get(groupIndex);
                            String param = k3.a_2.j;
                            long timeValue = header.getLong(param);
                            String mediaId = k3.a_2.k;
                            int totalVotes = header.getInt(mediaId);
                            String flagsMask = k3.a_2.q;
                            int manifest = header.getInt(flagsMask);
                            String indices = k3.a_2.l;
                            ArrayList parcel = header.getParcelableArrayList(indices);
                            String fetchItem = k3.a_2.r;
                            ArrayList updatedAt = header.getParcelableArrayList(fetchItem);
                            String timeScalePart = k3.a_2.m;
                            int[] fetchIds = header.getIntArray(timeScalePart);
                            String refreshBudget = k3.a_2.n;
                            long[] workerFilter = header.getLongArray(refreshBudget);
                            String semaphoreLimit = k3.a_2.o;
                            long retryCount = header.getLong(semaphoreLimit);
                            String isLoading = k3.a_2.p;
                            boolean isUpdating = header.getBoolean(isLoading);
                            // Absent int and long arrays become empty arrays, never null.
                            int[] fetchId = fetchIds == null ? new int[0] : fetchIds;
                            g0_2[] entries;
                            // Bundled entries take precedence over plain URIs.
                            if (updatedAt != null) {
                                // Null list elements become null entries rather than being
                                // skipped, so the array length equals the list length.
                                entries = new g0_2[updatedAt.size()];
                                for (int entryIndex = 0; entryIndex < updatedAt.size(); entryIndex++) {
                                    Bundle entryBundle = (Bundle) updatedAt.get(entryIndex);
                                    entries[entryIndex] = entryBundle == null ? null : g0_2.a(entryBundle);
                                }
                            } else if (parcel != null) {
                                entries = new g0_2[parcel.size()];
                                for (int entryIndex = 0; entryIndex < parcel.size(); entryIndex++) {
                                    Uri entryUri = (Uri) parcel.get(entryIndex);
                                    entries[entryIndex] = entryUri == null ? null : g0_2.b(entryUri);
                                }
                            } else {
                                entries = new g0_2[0];
                            }
                            if (workerFilter == null) {
                                workerFilter = new long[0];
                            }
                            // Groups keep the order of the stored list, one k3.a_2 per bundle.
                            loadData[groupIndex] = new k3.a_2(timeValue, totalVotes, manifest, fetchId, entries, workerFilter, retryCount, isUpdating);
                            groupIndex++;
                        }
                    }
                    String processingMarker = k3.b_2.i;
                    long startValue = nestedBundle.getLong(processingMarker, 0L);
                    String method = k3.b_2.j;
                    // When the nested bundle exists, its absent start and int keys read as 0 and
                    // its end as -9223372036854775807; without it the shared k3.b_2.f is used.
                    long endValue = nestedBundle.getLong(method, -9223372036854775807L);
                    String reserveSpace = k3.b_2.k;
                    pendingIntentWithPendingIntentId = new k3.b_2(loadData, startValue, endValue, nestedBundle.getInt(reserveSpace, 0));
                } else {
                    pendingIntentWithPendingIntentId = k3.b_2.f;
                }
                d1_2 observeAsState = new d1_2();
                observeAsState.i(null, null, firstIndex, wakeInterval, offset, pendingIntentWithPendingIntentId, refreshLock);
                return observeAsState;
            }
            case 24: {
                Bundle bundle = (Bundle) obj;
                o_2 lifecycleScope = o_2.N;
                k3.n_2 coroutineScope = new k3.n_2();
                if (bundle != null) {
                    // The class loader is set before any read so the parcelables fetched below
                    // resolve through it.
                    bundle.setClassLoader(n3.b_2.class.getClassLoader());
                }
                String freshness = o_2.O;
                String bindToLifecycle = bundle.getString(freshness, lifecycleScope.a);
                // A null result falls back to the matching o_2.N field.
                coroutineScope.a = bindToLifecycle == null ? lifecycleScope.a : bindToLifecycle;
                String flow = o_2.P;
                String showMessage = bundle.getString(flow, lifecycleScope.b);
                coroutineScope.b = showMessage == null ? lifecycleScope.b : showMessage;
                String getOrNull = o_2.u0;
                ArrayList<Bundle> errorMessage = bundle.getParcelableArrayList(getOrNull);
                g2_2 sharedFlow;
                // An absent list gives g2_2.e. Each stored entry must be non-null and carry a
                // non-null d string, while its c string may be null; order is kept.
                if (errorMessage == null) {
                    sharedFlow = g2_2.e;
                } else {
                    r0_2 inSharedFlow = w0_2.n();
                    int entryIndex = 0;
                    while (entryIndex < errorMessage.size()) {
                        Bundle entryBundle = errorMessage.get(entryIndex);
                        Objects.requireNonNull(entryBundle);
                        String modulePath = s_2.c;
                        String load = entryBundle.getString(modulePath);
                        String descriptionClass = s_2.d;
                        String subMenuEntry = entryBundle.getString(descriptionClass);
                        Objects.requireNonNull(subMenuEntry);
                        s_2 entry = new s_2(load, subMenuEntry);
                        inSharedFlow.a(entry);
                        entryIndex++;
                    }
                    sharedFlow = inSharedFlow.j();
                }
                coroutineScope.c = w0_2.p(sharedFlow);
                String errorResult = o_2.Q;
                String firstButMissing = bundle.getString(errorResult, lifecycleScope.d);
                coroutineScope.d = firstButMissing == null ? lifecycleScope.d : firstButMissing;
                coroutineScope.e = bundle.getInt(o_2.R, lifecycleScope.e);
                coroutineScope.f = bundle.getInt(o_2.S, lifecycleScope.f);
                coroutineScope.g = bundle.getInt(o_2.v0, lifecycleScope.g);
                coroutineScope.h = bundle.getInt(o_2.T, lifecycleScope.h);
                coroutineScope.i = bundle.getInt(o_2.U, lifecycleScope.i);
                String displayEvent = o_2.V;
                String signal = bundle.getString(displayEvent, lifecycleScope.k);
                // From here several builder fields read the next default along, j from k and k
                // from l, and later e.g. t from u; keep each pairing when editing.
                coroutineScope.j = signal == null ? lifecycleScope.k : signal;
                String executionNoEmit = o_2.W;
                m0_2 getOrThrow = (m0_2) bundle.getParcelable(executionNoEmit);
                if (getOrThrow == null) {
                    getOrThrow = lifecycleScope.l;
                }
                coroutineScope.k = getOrThrow;
                String emitFlow = o_2.X;
                String defaultParallelism = bundle.getString(emitFlow, lifecycleScope.m);
                coroutineScope.l = k3.n0_2.o(defaultParallelism == null ? lifecycleScope.m : defaultParallelism);
                String executionAsync = o_2.Y;
                String requestFlow = bundle.getString(executionAsync, lifecycleScope.n);
                coroutineScope.m = k3.n0_2.o(requestFlow == null ? lifecycleScope.n : requestFlow);
                coroutineScope.n = bundle.getInt(o_2.Z, lifecycleScope.o);
                ArrayList<byte[]> arrayList = new ArrayList<>();
                String launch = o_2.a0;
                // Byte arrays are stored under indexed keys until the first missing one.
                while (true) {
                    StringBuilder keyBuilder = new StringBuilder();
                    keyBuilder.append(launch);
                    keyBuilder.append("_");
                    // The suffix is the index in base 36: launch_0 to launch_9, then launch_a, and
                    // index 36 gives launch_10. The first gap ends the list and later keys are
                    // ignored.
                    keyBuilder.append(Integer.toString(index, 36));
                    byte[] cachedData = bundle.getByteArray(keyBuilder.toString());
                    if (cachedData == null) {
                        break;
                    }
                    arrayList.add(cachedData);
                    index++;
                }
                coroutineScope.p = arrayList;
                // q and y have no default: an absent key leaves them null.
                coroutineScope.q = (k3.k_2) bundle.getParcelable(o_2.b0);
                coroutineScope.r = bundle.getLong(o_2.c0, lifecycleScope.s);
                String shareStateIn = o_2.d0;
                coroutineScope.t = bundle.getInt(shareStateIn, lifecycleScope.u);
                coroutineScope.u = bundle.getInt(o_2.e0, lifecycleScope.v);
                coroutineScope.v = bundle.getFloat(o_2.f0, lifecycleScope.w);
                coroutineScope.w = bundle.getInt(o_2.g0, lifecycleScope.x);
                coroutineScope.x = bundle.getFloat(o_2.h0, lifecycleScope.y);
                coroutineScope.y = bundle.getByteArray(o_2.i0);
                coroutineScope.z = bundle.getInt(o_2.j0, lifecycleScope.A);
                Bundle settingsBundle = bundle.getBundle(o_2.k0);
                if (settingsBundle != null) {
                    // Absent settings read as -1. The object is built only when the nested bundle
                    // exists; otherwise A is not assigned here.
                    int firstSetting = settingsBundle.getInt(k3.g_2.i, -1);
                    int secondSetting = settingsBundle.getInt(k3.g_2.j, -1);
                    int thirdSetting = settingsBundle.getInt(k3.g_2.k, -1);
                    byte[] settingsData = settingsBundle.getByteArray(k3.g_2.l);
                    int fourthSetting = settingsBundle.getInt(k3.g_2.m, -1);
                    int fifthSetting = settingsBundle.getInt(k3.g_2.n, -1);
                    // Argument order differs from key order: the byte array is second.
                    coroutineScope.A = new k3.g_2(firstSetting, settingsData, secondSetting, thirdSetting, fourthSetting, fifthSetting);
                }
                coroutineScope.B = bundle.getInt(o_2.l0, lifecycleScope.C);
                coroutineScope.C = bundle.getInt(o_2.m0, lifecycleScope.D);
                coroutineScope.D = bundle.getInt(o_2.n0, lifecycleScope.E);
                coroutineScope.E = bundle.getInt(o_2.o0, lifecycleScope.F);
                coroutineScope.F = bundle.getInt(o_2.p0, lifecycleScope.G);
                coroutineScope.G = bundle.getInt(o_2.q0, lifecycleScope.H);
                // I, J and K come from the s0, t0 and r0 keys, out of key order, and H is not
                // assigned here.
                coroutineScope.I = bundle.getInt(o_2.s0, lifecycleScope.J);
                coroutineScope.J = bundle.getInt(o_2.t0, lifecycleScope.K);
                coroutineScope.K = bundle.getInt(o_2.r0, lifecycleScope.L);
                return new o_2(coroutineScope);
            }
            case 25: {
                n1_2 preSubscribed = (n1_2) obj;
                preSubscribed.getClass();
                Bundle bundle = new Bundle();
                h1_2 sharedViewModel = preSubscribed.b;
                Bundle sharedTab = sharedViewModel.e();
                // Mode 26 reads back the same four keys.
                bundle.putBundle(n1_2.f, sharedTab);
                bundle.putIntArray(n1_2.g, preSubscribed.d);
                bundle.putBooleanArray(n1_2.h, preSubscribed.e);
                bundle.putBoolean(n1_2.i, preSubscribed.c);
                return bundle;
            }
            case 26: {
                Bundle bundle = (Bundle) obj;
                Bundle groupBundle = bundle.getBundle(n1_2.f);
                // A missing group bundle throws NullPointerException here.
                groupBundle.getClass();
                h1_2 trimMemory = h1_2.b(groupBundle);
                // The fallback arrays have trimMemory.a elements, filled with 0 and false.
                int[] selectionStart = (int[]) jw.b_2.l(bundle.getIntArray(n1_2.g), new int[trimMemory.a]);
                int selectionEnd = trimMemory.a;
                boolean[] fileList = (boolean[]) jw.b_2.l(bundle.getBooleanArray(n1_2.h), new boolean[selectionEnd]);
                boolean isHeaderEnabled = bundle.getBoolean(n1_2.i, false);
                n1_2 service = new n1_2(trimMemory, isHeaderEnabled, selectionStart, fileList);
                return service;
            }
            default:
                // true only when the cursor has at least one row.
                if (((Cursor) obj).getCount() <= 0) {
                    result = false;
                }
                return Boolean.valueOf(result);
        }
    }

    @Override
    public void b(Object obj) {
        // The activity result is not used.
    }

    @Override
    public void c(ValueAnimator valueAnimator, View view) {
        // The animated value must be a Float and is applied directly as the horizontal offset in
        // pixels.
        view.setTranslationX(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }

    @Override
    public void d(Exception exc) {
    }

    @Override
    public void e(c0.a1_2 request) {
        SurfaceTexture surfaceTextureDecodeStream = new SurfaceTexture(0);
        // The buffer takes the requested width and height, and the texture is detached before
        // being wrapped in a Surface.
        surfaceTextureDecodeStream.setDefaultBufferSize(request.b.getWidth(), request.b.getHeight());
        surfaceTextureDecodeStream.detachFromGLContext();
        Surface surface = new Surface(surfaceTextureDecodeStream);
        // h0.d_2 receives both the surface and the texture it wraps.
        request.a(surface, c0.c_2.q(), new h0.d_2(surface, surfaceTextureDecodeStream, 0));
    }

    // Extension extractors are loaded by reflection so they are used only when present.
    public Constructor f() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor;
        switch (mode) {
            case 14:
                // Mode 14 returns null when FlacLibrary reports unavailable; a missing class
                // throws ClassNotFoundException to the caller. The FLAC constructor takes one int.
                Class<?> libraryClass = Class.forName("androidx.media3.decoder.flac.FlacLibrary");
                Object available = libraryClass.getMethod("isAvailable", new Class[0]).invoke(null, new Object[0]);
                Boolean expected = Boolean.TRUE;
                constructor = Boolean.valueOf(expected.equals(available)).booleanValue() ? Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(n_2.class).getConstructor(new Class[]{Integer.TYPE}) : null;
                break;
            default:
                // Every other mode loads MidiExtractor through its no-argument constructor.
                Class<?> extractorClass = Class.forName("androidx.media3.decoder.midi.MidiExtractor");
                constructor = extractorClass.asSubclass(n_2.class).getConstructor(new Class[0]);
                break;
        }
        return constructor;
    }


