package app.viewer;

// The first commit's MediaCodecAdapter.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 3-17:
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Surface;

// first commit, lines 37-55:
import audio.PrefsStore;

import blockcache.BlockCache;

import cachekey.CacheKey;

import cacheutil.Queue;
import cacheutil.SizedCache;

import camera.CaptureSessionHandle;
import camera.PoiReview;
import camera.SlidingPanel;

import cameracompat.CameraManagerWrapper;

import codec.CodecAdapter;
import codec.FrameRenderedBridge;

import com.bumptech.glide.load.data.d_2;

// first commit, lines 57-87:
import com.google.android.material.datepicker.k_2;

import decoder.BufferCryptoInfo;

import digest.DigestHolder;

import document.DownloadResult;

import emoji.DigestContainerFactory;
import emoji.EmojiGlyph;
import emoji.EmojiGlyphSpan;
import emoji.EmojiSpanCallback;
import emoji.EmojiSpanFactory;
import emoji.EmojiSpannable;

import fonts.FontFetchResult;

import graphics.AnalyticsTracker;

import indexkey.IndexKey;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

// first commit, lines 181-326:
    @Override
    public void e(Exception exc) {
        AccountFilters accountFilters = (AccountFilters) this.secondary;
        LoadEntry loadEntry = (LoadEntry) this.primary;
        // Results from a load that is no longer the active one are dropped, so a stale fetcher
        // cannot report over a newer one.
        if (accountFilters.activeLoad != null && loadEntry == accountFilters.activeLoad) {
            ((AccountFilters) this.secondary).listener.onFetchFailed(((AccountFilters) this.secondary).originalKey, exc, ((LoadEntry) this.primary).fetcher, ((LoadEntry) this.primary).fetcher.c());
        }
    }

    @Override
    public void p(Object obj) {
        AccountFilters accountFilters = (AccountFilters) this.secondary;
        LoadEntry loadEntry = (LoadEntry) this.primary;
        if (accountFilters.activeLoad != null && loadEntry == accountFilters.activeLoad) {
            AccountFilters accountFilters2 = (AccountFilters) this.secondary;
            LoadEntry loadEntry2 = (LoadEntry) this.primary;
            CacheStrategy cacheStrategy = accountFilters2.decodeHelper.diskCacheStrategy;
            // Non-null data that the disk strategy may cache is stored and the work rescheduled.
            // Anything else, including null, goes straight to onFetchReady.
            if (obj != null && cacheStrategy.isDataCacheable(loadEntry2.fetcher.c())) {
                accountFilters2.dataToCache = obj;
                accountFilters2.listener.reschedule(RunMode.SWITCH_TO_SOURCE_SERVICE);
            } else {
                accountFilters2.listener.onFetchReady(loadEntry2.sourceKey, obj, loadEntry2.fetcher, loadEntry2.fetcher.c(), accountFilters2.originalKey);
            }
        }
    }

    @Override
    public int dequeueInputBufferIndex() {
        // A timeout of 0 makes this non-blocking. It returns -1 when no input buffer is free.
        return ((MediaCodec) this.primary).dequeueInputBuffer(0);
    }

    @Override
    public int dequeueOutputBufferIndex(MediaCodec.BufferInfo bufferInfo) {
        int dequeueOutputBuffer;
        // -3 is MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED, which is skipped here. Callers still see
        // -1 (try again later) and -2 (output format changed).
        do {
            dequeueOutputBuffer = ((MediaCodec) this.primary).dequeueOutputBuffer(bufferInfo, 0L);
        } while (dequeueOutputBuffer == -3);
        return dequeueOutputBuffer;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return ((MediaCodec) this.primary).getOutputFormat();
    }

    @Override
    public void setParameters(Bundle bundle) {
        ((MediaCodec) this.primary).setParameters(bundle);
    }

    /**
     * The argument order differs from MediaCodec. Here it is index, presentation time in
     * microseconds, size, flags, and the buffer offset is always 0.
     */
    @Override
    public void queueInputBuffer(int i, long j, int i2, int i3) {
        ((MediaCodec) this.primary).queueInputBuffer(i, 0, i2, j, i3);
    }

    /**
     * The offset is always 0, as in queueInputBuffer.
     */
    @Override
    public void queueSecureInputBuffer(int i, BufferCryptoInfo cryptoInfo, long j, int i2) {
        ((MediaCodec) this.primary).queueSecureInputBuffer(i, 0, cryptoInfo.cryptoInfo, j, i2);
    }

    @Override
    public void setOutputSurface(Surface surface) {
        ((MediaCodec) this.primary).setOutputSurface(surface);
    }

    @Override
    public void setVideoScalingMode(int i) {
        ((MediaCodec) this.primary).setVideoScalingMode(i);
    }

    @Override
    public void detachOutputSurface() {
        ((MediaCodec) this.primary).detachOutputSurface();
    }

    @Override
    public ByteBuffer getInputBuffer(int i) {
        return ((MediaCodec) this.primary).getInputBuffer(i);
    }

    @Override
    public ByteBuffer getOutputBuffer(int i) {
        return ((MediaCodec) this.primary).getOutputBuffer(i);
    }

    /**
     * Returns the buffer to the codec without rendering it.
     */
    @Override
    public void dropOutputBuffer(int i) {
        ((MediaCodec) this.primary).releaseOutputBuffer(i, false);
    }

    /**
     * j is the render timestamp in nanoseconds, not microseconds.
     */
    @Override
    public void renderOutputBuffer(int i, long j) {
        ((MediaCodec) this.primary).releaseOutputBuffer(i, j);
    }

    @Override
    public void flush() {
        ((MediaCodec) this.primary).flush();
    }

    @Override
    public void setOnFrameRenderedListener(FrameRenderCallback listener, Handler handler) {
        FrameRenderedBridge bridge = new FrameRenderedBridge(this, listener, 1);
        ((MediaCodec) this.primary).setOnFrameRenderedListener(bridge, handler);
    }

    @Override
    public void release() {
        PrefsStore loudnessStore = (PrefsStore) this.secondary;
        MediaCodec mediaCodec = (MediaCodec) this.primary;
        // stop() runs only on SDK 30 to 32. The finally block still deregisters and releases the
        // codec if stop() throws.
        try {
            int i = TimeUtil.sdkInt;
            if (i >= 30 && i < 33) {
                mediaCodec.stop();
            }
        } finally {
            // Mirrors the SDK 35 registration in the MediaCodec constructor.
            if (TimeUtil.sdkInt >= 35 && loudnessStore != null) {
                loudnessStore.removeCodec(mediaCodec);
            }
            mediaCodec.release();
        }
    }


// first commit, lines 591-664:
    /**
     * Returns the hex-encoded digest of the given key, computing and caching it on a miss.
     */
    public String getCacheKey(CacheKey object) {
        String str;
        // The lock is not held while hashing, so two threads may compute the same key. Both get
        // the same string.
        synchronized ((SizedCache) this.primary) {
            str = (String) ((SizedCache) this.primary).get(object);
        }
        if (str == null) {
            DigestHolder digester = (DigestHolder) ((BrowserCallbacks) this.secondary).acquire();
            try {
                object.updateDigest(digester.messageDigest);
                byte[] digest = digester.messageDigest.digest();
                // Queue.hexBuffer is shared, so building the hex string must hold its lock. Each
                // byte becomes two hex digits, for example 0x3f becomes "3f".
                synchronized (Queue.hexBuffer) {
                    for (int i = 0; i < digest.length; i++) {
                        int i2 = digest[i] & 255;
                        char[] cArr = Queue.hexBuffer;
                        char[] cArr2 = Queue.HEX_DIGITS;
                        cArr[i * 2] = cArr2[i2 >>> 4];
                        cArr[(i * 2) + 1] = cArr2[i2 & 15];
                    }
                    str = new String(Queue.hexBuffer);
                }
            } finally {
                ((BrowserCallbacks) this.secondary).release(digester);
            }
        }
        // This runs on a hit too and re-stores the same value.
        synchronized ((SizedCache) this.primary) {
            ((SizedCache) this.primary).put(object, str);
        }
        return str;
    }

    public void sendMessage(int what, Bundle bundle, Messenger replyTo) throws RemoteException {
        // The message comes from the platform pool. arg1 is always 1.
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = 1;
        if (bundle != null) {
            message.setData(bundle);
        }
        message.replyTo = replyTo;
        ((Messenger) this.primary).send(message);
    }

    public MediaCodecAdapter(EditText editText) {
        this.kind = 15;
        this.primary = editText;
        SubjectEntry watcher = new SubjectEntry(editText);
        this.secondary = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked creation of the shared factory.
        if (WatcherEditableFactory.instance == null) {
            synchronized (WatcherEditableFactory.lock) {
                if (WatcherEditableFactory.instance == null) {
                    WatcherEditableFactory factory = new WatcherEditableFactory();
                    // If the lookup fails, the factory is still installed and watcherClass is left
                    // unchanged.
                    try {
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, WatcherEditableFactory.class.getClassLoader());
                    } catch (Throwable unused) {
                    }
                    WatcherEditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(WatcherEditableFactory.instance);
    }

