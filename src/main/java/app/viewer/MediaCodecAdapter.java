package app.viewer;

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
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import app.command.ActionCallback;
import app.guide.util.GuideDataUtils;
import app.login.StubDrmHelper;
import pk.AppUtils;
import app.sync2.TripUtils;
import app.ui.callback.ResultCallback;
import app.ui.callback.ResultRunnable;
import app.ui3.CallbackDispatcher;
import app.util2.CameraInitException;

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
import com.ceag.app.R;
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

import listitem.ItemTouchListener;

import loader.AccountFilters;
import loader.CacheStrategy;
import loader.RunMode;

import mapfile.IndexParameters;

import metadata.EventRecord;

import modelload.LoadEntry;

import playback.Assert;
import playback.TimeUtil;

import pools.ObjectPools;

import render.TextItem;

import app.observer.ObserverRegistry2;

import textedit.SubjectEntry;
import textedit.WatcherEditableFactory;

import video.FrameRenderCallback;

import app.events.Analytics;
import androidx.lifecycle.MutableLiveData;

/**
 * Each kind value selects what primary and secondary hold, and the methods cast them to match.
 * Calling a method that does not fit the instance's kind fails with a ClassCastException.
 */
public final class MediaCodecAdapter implements ActionCallback, ResultCallback, d_2, EmojiSpanCallback, CodecAdapter {
    public final int kind;
    public Object primary;
    public Object secondary;

    /**
     * The first argument goes to secondary and the second to primary, the reverse of the
     * four-argument constructor.
     */
    public MediaCodecAdapter(Object obj, Object obj2, int i) {
        this.kind = i;
        this.secondary = obj;
        this.primary = obj2;
    }

    public MediaCodecAdapter(ToggleButton toggleButton, ToggleButton toggleButton2) {
        this.kind = 11;
        this.primary = toggleButton;
        this.secondary = toggleButton2;
        toggleButton.setOnTouchListener(new ItemTouchListener(this, (Object) null, 2));
        toggleButton2.setOnTouchListener(new ItemTouchListener(this, (Object) null, 1));
    }

    /**
     * Both fields start null here. The caller fills them in, as bindLifecycle does.
     */
    public MediaCodecAdapter(int i, boolean z) {
        this.kind = i;
    }

    public MediaCodecAdapter(Object obj, Object obj2, boolean z, int i) {
        this.kind = i;
        this.primary = obj;
        this.secondary = obj2;
    }

    /**
     * Accepts null. It removes the observer only while a model is still bound, and always clears
     * both fields, so a second call does nothing.
     */
    public static void unbindLifecycle(MediaCodecAdapter snapshotOwnerBinding) {
        if (snapshotOwnerBinding != null) {
            Analytics analytics = (Analytics) snapshotOwnerBinding.primary;
            if (analytics != null) {
                analytics.removeObserver((Observer) snapshotOwnerBinding.secondary);
                snapshotOwnerBinding.primary = null;
            }
            snapshotOwnerBinding.secondary = null;
        }
    }

    @Override
    public Object createTask() {
        NoRendererDocumentFragment noRendererDocumentFragment = (NoRendererDocumentFragment) this.secondary;
        // The file path is path + "/" + FILE_NAME. If either argument was missing from the bundle,
        // the literal "null" ends up in the path.
        return TripUtils.prepareFileOpen(noRendererDocumentFragment.documentId, noRendererDocumentFragment.url, noRendererDocumentFragment.path + "/" + noRendererDocumentFragment.FILE_NAME, false, noRendererDocumentFragment.getContext());
    }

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

    @Override
    public void reset() {
        ((View) this.primary).setEnabled(false);
    }

    @Override
    public boolean isReady() {
        return AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, ((NoRendererDocumentFragment) this.secondary).getActivity());
    }

    @Override
    public boolean handleResult(Object obj) {
        Fragment fragment = (NoRendererDocumentFragment) this.secondary;
        DownloadResult downloadResult = (DownloadResult) obj;
        // Nothing is touched once the fragment is gone, so a late download cannot reach a detached
        // view. It always returns false.
        if (!GuideDataUtils.isFragmentGone(fragment) && downloadResult != null) {
            ((View) this.primary).setEnabled(true);
            downloadResult.open(-1, -1, false, null, fragment.getActivity());
        }
        return false;
    }

    public MediaCodecAdapter(int i) {
        this.kind = i;
        switch (i) {
            case 3:
                // 512 is only the initial capacity, and the stream grows as needed.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(512);
                this.primary = byteArrayOutputStream;
                this.secondary = new DataOutputStream(byteArrayOutputStream);
                return;
            case 13:
                // A cache of 1000 entries backed by a pool of at most 10 digest holders.
                this.primary = new SizedCache(1000L);
                this.secondary = ObjectPools.threadSafe(10, new DigestContainerFactory());
                return;
            // Every kind other than 3 and 13 gets a drawing canvas and an even-odd path.
            default:
                this.primary = new Canvas();
                Path path = new Path();
                this.secondary = path;
                path.setFillType(Path.FillType.EVEN_ODD);
                return;
        }
    }

    public MediaCodecAdapter(Context context, Object obj, LinkedHashSet linkedHashSet) throws CameraInitException {
        this.kind = 5;
        StubDrmHelper stubDrmHelper = new StubDrmHelper(21);
        this.primary = new HashMap();
        this.secondary = stubDrmHelper;
        CameraManagerWrapper cameraManager;
        // An existing CameraManagerWrapper is reused. Otherwise one is created on the main
        // handler.
        if (obj instanceof CameraManagerWrapper) {
            cameraManager = (CameraManagerWrapper) obj;
        } else {
            cameraManager = CameraManagerWrapper.from(context, app.util3.AppUtils.getMainHandler());
        }
        // One entry per camera id in set order. All entries share the same helper in secondary.
        Iterator it = linkedHashSet.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            PoiReview entry = new PoiReview(context, str, cameraManager, (StubDrmHelper) this.secondary);
            ((HashMap) this.primary).put(str, entry);
        }
    }

    @Override
    public boolean handleEmoji(CharSequence charSequence, int i, int i2, EmojiGlyph glyph) {
        // Glyphs with bit 4 set get no span, but true keeps the scan going.
        if ((glyph.state & 4) > 0) {
            return true;
        }
        // The span container is created lazily on the first glyph. Plain text is copied into a
        // SpannableString because it cannot hold spans.
        if (((EmojiSpannable) this.primary) == null) {
            this.primary = new EmojiSpannable(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        // This throws if no span factory was set.
        Object obj = this.secondary;
        ((EmojiSpanFactory) obj).getClass();
        ((EmojiSpannable) this.primary).setSpan(new EmojiGlyphSpan(glyph), i, i2, 33);
        return true;
    }

    @Override
    public Object getResult() {
        // Null when no glyph received a span.
        return (EmojiSpannable) this.primary;
    }

    public MediaCodecAdapter(RandomAccessFile randomAccessFile) {
        this.kind = 14;
        this.secondary = randomAccessFile;
        // Caches up to 64 index blocks read from the file in secondary.
        this.primary = new BlockCache(64);
    }

    public MediaCodecAdapter(MediaCodec mediaCodec, PrefsStore loudnessStore) {
        this.kind = 12;
        this.primary = mediaCodec;
        this.secondary = loudnessStore;
        // The codec is added to the set only if there is no controller or the controller accepted
        // it. The assertion fails if the same codec is added twice.
        if (TimeUtil.sdkInt >= 35 && loudnessStore != null) {
            LoudnessCodecController loudnessCodecController = (LoudnessCodecController) loudnessStore.controller;
            if (loudnessCodecController == null || loudnessCodecController.addMediaCodec(mediaCodec)) {
                Assert.checkTrue(((HashSet) loudnessStore.codecs).add(mediaCodec));
            }
        }
    }

    public MediaCodecAdapter(Handler handler) {
        this.kind = 7;
        this.primary = new HashMap();
        this.secondary = handler;
    }

    @Override
    public void onFailure(Throwable th) {
    }

    @Override
    public void onSuccess(Object obj) {
        Void r2 = (Void) obj;
        ((SlidingPanel) this.secondary).closingSessions.remove((CaptureSessionHandle) this.primary);
        // Ordinals 1 and 4 go straight to the close check. 5 logs first, and 6 does so only when
        // reopenCount is non-zero. All other states keep the camera open.
        int ordinal = ((SlidingPanel) this.secondary).state.ordinal();
        if (ordinal != 1 && ordinal != 4) {
            if (ordinal != 5) {
                if (ordinal != 6) {
                    return;
                }
                if (((SlidingPanel) this.secondary).reopenCount == 0) {
                    return;
                }
            }
            ((SlidingPanel) this.secondary).debugLog("Camera reopen required. Checking if the current camera can be closed safely.");
        }
        // The device is closed only after the last closing session has finished. It is then nulled
        // so it is not closed twice.
        if (((SlidingPanel) this.secondary).closingSessions.isEmpty() && ((SlidingPanel) this.secondary).cameraDevice != null) {
            ((SlidingPanel) this.secondary).debugLog("closing camera");
            ((SlidingPanel) this.secondary).cameraDevice.close();
            ((SlidingPanel) this.secondary).cameraDevice = null;
        }
    }

    public void postResult(FontFetchResult result) {
        int i = result.status;
        Handler handler = (Handler) this.secondary;
        CallbackDispatcher dispatcher = (CallbackDispatcher) this.primary;
        // Status 0 is success and posts the value. Any other status posts the failure code. Both
        // run on the handler's thread.
        if (i == 0) {
            handler.post(new ResultRunnable(dispatcher, result.value, 21));
        } else {
            handler.post(new k_2(i, 5, dispatcher));
        }
    }

    public byte[] serializeRecord(EventRecord record) {
        ByteArrayOutputStream baos = (ByteArrayOutputStream) this.primary;
        // The shared buffer is reused and reset on every call, so calls must not overlap.
        baos.reset();
        DataOutputStream dos = (DataOutputStream) this.secondary;
        try {
            // writeBytes keeps only the low byte of each char. Each string ends with a 0 byte, and
            // a null value is written as an empty string.
            dos.writeBytes(record.schemeId);
            dos.writeByte(0);
            dos.writeBytes(record.value == null ? "" : record.value);
            dos.writeByte(0);
            // Duration and id are 8 bytes each, big-endian, followed by the raw payload.
            dos.writeLong(record.duration);
            dos.writeLong(record.id);
            dos.write(record.payload);
            dos.flush();
            // A copy, so later calls do not change the returned array.
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public long readBlockOffset(IndexParameters indexer, long blockNumber) throws IOException {
        // blockNumber must be below blockCount.
        if (blockNumber >= indexer.blockCount) {
            throw new IOException(com.google.android.gms.maps.model.a_2.l(blockNumber, "invalid block number: "));
        }
        // Each index block holds 128 entries of 5 bytes, which is 640 bytes.
        long fullIndexNumber = blockNumber / 128;
        IndexKey key = new IndexKey(indexer.cacheId, fullIndexNumber);
        BlockCache cache = (BlockCache) this.primary;
        byte[] rawBlock = (byte[]) cache.get(key.hash);
        if (rawBlock == null) {
            long blockOffset = (fullIndexNumber * 640) + indexer.indexStart;
            // The last block may be shorter than 640 bytes, so the read stops at indexEnd.
            int readSize = Math.min(640, (int) (indexer.indexEnd - blockOffset));
            rawBlock = new byte[readSize];
            RandomAccessFile randomAccessFile = (RandomAccessFile) this.secondary;
            randomAccessFile.seek(blockOffset);
            // A short read is an error, so a partial block is never cached.
            int bytesRead = randomAccessFile.read(rawBlock, 0, readSize);
            if (bytesRead != readSize) {
                throw new IOException(android.support.v4.media.a_2.g(readSize, "could not read index block with size: "));
            }
            cache.put(key.hash, rawBlock);
        }
        // each entry is a 5-byte big-endian offset
        int currentPos = (int) ((blockNumber % 128) * 5);
        // For blockNumber 300: index block 2 is read at indexStart + 1280 and the entry sits at
        // bytes 220 to 224. The largest value is 2^40 - 1.
        return (rawBlock[currentPos + 4] & 255L) | ((rawBlock[currentPos] & 255L) << 32) | ((rawBlock[currentPos + 1] & 255L) << 24) | ((rawBlock[currentPos + 2] & 255L) << 16) | ((rawBlock[currentPos + 3] & 255L) << 8);
    }

    public void drawTextItems(List<TextItem> textItems) {
        // Drawn from last to first, so the first item ends up on top.
        for (int i = textItems.size() - 1; i >= 0; i--) {
            TextItem textItem = textItems.get(i);
            int backgroundP = textItem.backgroundPaintId;
            Canvas canvas = (Canvas) this.primary;
            double y = textItem.y;
            int text = textItem.textId;
            // -1 means no background. The background text is drawn before the foreground at the
            // same point.
            if (backgroundP != -1) {
                Paint backPaint = AnalyticsTracker.getInstance().getPaint(textItem.backgroundPaintId);
                if (backPaint != null) {
                    String str = AnalyticsTracker.getInstance().getText(text);
                    if (str != null) {
                        canvas.drawText(str, (float) textItem.x, (float) y, backPaint);
                    }
                }
            }
            // An item whose paint or text is missing is skipped without drawing.
            Paint foregroundPaint = AnalyticsTracker.getInstance().getPaint(textItem.paintId);
            if (foregroundPaint == null) {
                continue;
            }
            String str2 = AnalyticsTracker.getInstance().getText(text);
            if (str2 == null) {
                continue;
            }
            canvas.drawText(str2, (float) textItem.x, (float) y, foregroundPaint);
        }
    }

    public static MediaCodecAdapter bindLifecycle(Observer owner, FragmentActivity host) {
        MediaCodecAdapter binding = new MediaCodecAdapter(16, false);
        binding.secondary = owner;
        Analytics model = (Analytics) GuideDataUtils.getViewModelForActivity(Analytics.class, host);
        MutableLiveData data = model.data;
        ObserverRegistry2.requireLiveData(data);
        data.observe(host, owner);
        // The model is stored only after the observer is attached, so unbindLifecycle finds both
        // set.
        binding.primary = model;
        return binding;
    }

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
            DigestHolder digester = (DigestHolder) ((androidx.core.util.Pools.Pool) this.secondary).acquire();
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
                ((androidx.core.util.Pools.Pool) this.secondary).release(digester);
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

    @Override
    public String toString() {
        // Only kind 6 has a custom form, "primary, secondary".
        switch (this.kind) {
            case 6:
                return ((String) this.primary) + ", " + ((String) this.secondary);
            default:
                return super.toString();
        }
    }
}
