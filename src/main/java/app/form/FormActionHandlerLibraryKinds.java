package app.form;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;
import android.view.ViewGroup;
import asserts.Assert;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.common.h_2;
import fab.ButtonSize;
import functions.Mapper;
import futures.AsyncTransform;
import com.google.common.util.concurrent.Futures;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;
import loader.LoadCallback;
import loader.LoadTask;
import loader.RetryDecision;
import loader.TaskLoader;
import ntp.NtpClientState;
import subtitles.CueTimeline;
import timing.ClockSyncCallback;
import video.FrameListener;
import video.VideoEvents;
import video.VideoRenderer;

/**
 * FormActionHandler's methods that copy libraries' internals (Guava's async function, an SNTP clock's load
 * callbacks, a video renderer's frame callbacks, a subtitle's event times and cues, the extended floating
 * action button's size) for kinds that nothing in the program makes, with the interfaces it declared for them
 * (AsyncTransform, LoadCallback, FrameListener, CueTimeline, ButtonSize), moved here unchanged from
 * FormActionHandler. They read library members that no public method replaces, so this file stays on the
 * exclude list.
 */
public final class FormActionHandlerLibraryKinds implements AsyncTransform, LoadCallback, FrameListener, CueTimeline, ButtonSize {
    public final int kind;
    public Object target;

    public FormActionHandlerLibraryKinds(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public int peekOffset(long timeUs) {
        // Times before zero map to index 0. Zero and later return -1.
        return timeUs < 0L ? 0 : -1;
    }

    @Override
    public ListenableFuture apply(Object input) {
        // map runs on the calling thread before the future is built, so an exception from it is
        // thrown from apply and never held in the future.
        return Futures.immediateFuture(((Mapper) target).map(input));
    }

    @Override
    public long readPosition(int index) {
        // Only index 0 is accepted, and any other index fails the argument check.
        Assert.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public void onFirstFrameRendered() {
        VideoRenderer renderer = (VideoRenderer) target;
        Surface surface = renderer.outputSurface;
        if (surface != null) {
            VideoEvents events = renderer.eventDispatcher;
            Handler handler = events.handler;
            if (handler != null) {
                // The timestamp is taken here, before posting, so it records when the frame
                // rendered rather than when the handler runs. The event is skipped without a
                // handler, but the flag is still set whenever a surface exists.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                handler.post(new h_2(events, surface, elapsedRealtime));
            }
            renderer.firstFrameRendered = true;
        }
    }

    @Override
    public RetryDecision onLoadError(LoadTask loadable, IOException error, int errorCount) {
        ((ClockSyncCallback) target).listener.onSyncFailed(error);
        // The failure goes to the listener and the load is never retried, so each sync gets one
        // attempt.
        return TaskLoader.DONT_RETRY;
    }

    @Override
    public List getRange(long timeUs) {
        // Any non-negative time returns the whole target list itself, and negative times return an
        // empty list.
        return timeUs >= 0L ? (List) target : Collections.emptyList();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        return new ViewGroup.LayoutParams(-2, -2);
    }

    @Override
    public void onFrameDropped() {
        VideoRenderer renderer = (VideoRenderer) target;
        // A dropped frame is counted only while an output surface exists.
        if (renderer.outputSurface != null) {
            renderer.updateDroppedFrameCounters(0, 1);
        }
    }

    @Override
    public int getHeight() {
        return ((ExtendedFloatingActionButton) target).getMeasuredHeight();
    }

    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) target).w0;
    }

    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) target).v0;
    }

    @Override
    public int getWidth() {
        ExtendedFloatingActionButton button = (ExtendedFloatingActionButton) target;
        // The width is measured width minus collapsed padding on both sides plus v0 and w0. For
        // example, 200 - 2*16 + 12 + 20 = 200.
        return button.getMeasuredWidth() - button.getCollapsedPadding() * 2 + button.v0 + button.w0;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public void onProgress(LoadTask loadable, long elapsedRealtimeMs, long loadDurationMs) {
        ClockSyncCallback callback = (ClockSyncCallback) target;
        boolean initialized;
        // The flag is read under the shared lock. If it is not yet initialized, the completed load
        // is reported as a failure with a ConcurrentModificationException as the cause.
        synchronized (NtpClientState.lock) {
            initialized = NtpClientState.initialized;
        }
        if (!initialized) {
            IOException e = new IOException(new ConcurrentModificationException());
            callback.listener.onSyncFailed(e);
        } else {
            callback.onSynced();
        }
    }

    @Override
    public void onBytesTransferred(LoadTask loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released) {}
}
