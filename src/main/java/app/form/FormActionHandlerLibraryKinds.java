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

// Moved with the methods below (kinds nothing in the program makes: Guava's map joiner and list future, gRPC-web's header sending, a multimap's list builder, a stream hand-over, an OkHttp callback over a MultiTaskRunner); first commit lines 27, 49, 62, 67, 76, 77, 82, 85, 98, 99, 100, 106, 108, 121, 123, 138, 142, 144, 145, 152, 153, 107, 12:
import checks.StateChecks;
import encoding.BinaryEncoding;
import futures.CombinedFuture;
import headers.HeaderSet;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import multimap.KeyedCollection;
import multimap.ListSupplier;
import multimap.MappedLists;
import okhttp3.Call;
import okhttp3.Response;
import remote.ResponseBodies;
import responses.ResponseHandler;
import text.EntryJoiner;
import tracing.Tracer;
import transport.ClientStream;
import transport.StreamState;
import app.util.MultiTaskRunner;
import app.util.UserSession;
import okhttp3.Callback;
import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * FormActionHandler's methods that copy libraries' internals (Guava's async function, an SNTP clock's load
 * callbacks, a video renderer's frame callbacks, a subtitle's event times and cues, the extended floating
 * action button's size) for kinds that nothing in the program makes, with the interfaces it declared for them
 * (AsyncTransform, LoadCallback, FrameListener, CueTimeline, ButtonSize), moved here unchanged from
 * FormActionHandler. They read library members that no public method replaces, so this file stays on the
 * exclude list.
 */
public final class FormActionHandlerLibraryKinds implements AsyncTransform, LoadCallback, FrameListener, CueTimeline, ButtonSize, CallbackToFutureAdapter.Resolver, Callback {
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

    // Moved unchanged from FormActionHandler (a library copy that no kind the program makes reaches), first commit lines 299-307:
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The completer can be attached only once. A second call fails the state check with the
        // message shown. The returned string is just a label built from this handler's toString().
        CombinedFuture future = (CombinedFuture) target;
        StateChecks.checkState(future.resultNotifier == null, "The result can only set once!");
        future.resultNotifier = completer;
        return "ListFuture[" + this + "]";
    }

    // Moved unchanged from FormActionHandler (a library copy that no kind the program makes reaches), first commit lines 507-527:
    /**
     * An empty iterator appends nothing. The separator goes only between entries and never at the
     * end, so two entries give "a=1" separator "b=2".
     */
    public void appendEntries(StringBuilder builder, Iterator iterator) throws IOException {
        if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            EntryJoiner joiner = (EntryJoiner) target;
            ((Appendable) builder).append(EntryJoiner.toText(key));
            ((Appendable) builder).append((CharSequence) "=");
            ((Appendable) builder).append(EntryJoiner.toText(entry.getValue()));
            while (iterator.hasNext()) {
                ((Appendable) builder).append((CharSequence) joiner.separator);
                Map.Entry nextEntry = (Map.Entry) iterator.next();
                ((Appendable) builder).append(EntryJoiner.toText(nextEntry.getKey()));
                ((Appendable) builder).append((CharSequence) "=");
                ((Appendable) builder).append(EntryJoiner.toText(nextEntry.getValue()));
            }
        }
    }

    // Moved unchanged from FormActionHandler (a library copy that no kind the program makes reaches), first commit lines 529-539:
    public MappedLists buildHeaders() {
        Map map = ((KeyedCollection) target).asMap();
        ListSupplier supplier = new ListSupplier();
        MappedLists lists = new MappedLists();
        // Only an empty map may be wrapped, and any other map fails the argument check. The map
        // itself is kept, not copied.
        pk.AppUtils.requireArgument(map.isEmpty());
        lists.map = map;
        lists.supplier = supplier;
        return lists;
    }

    // Moved unchanged from FormActionHandler (a library copy that no kind the program makes reaches), first commit lines 541-549:
    /**
     * The stream can be taken only once. The field is cleared, so later calls return null and the
     * caller owns closing it.
     */
    public InputStream takeStream() {
        InputStream stream = (InputStream) target;
        target = null;
        return stream;
    }

    // Moved unchanged from FormActionHandler (a library copy that no kind the program makes reaches), first commit lines 551-578:
    /**
     * With a payload, the stream is switched to GET and the payload is Base64-encoded into the
     * query string after "/" plus the method's full name. Without a payload the path is only that
     * name, so "svc/M" gives "/svc/M". Headers are written while holding the stream state's lock.
     * On failure the original exception is rethrown, and any error from the tracer call is
     * attached to it as suppressed.
     */
    public void sendHeaders(HeaderSet headers, byte[] payload) {
        Tracer.startTask();
        try {
            String path = "/" + ((ClientStream) target).method.fullName;
            if (payload != null) {
                ((ClientStream) target).useGet = true;
                path = path + "?" + BinaryEncoding.BASE64.encode(payload);
            }
            synchronized (((ClientStream) target).state.lock) {
                StreamState.writeHeaders(((ClientStream) target).state, headers, path);
            }
        } catch (Throwable e) {
            try {
                Tracer.instance.getClass();
            } catch (Throwable e1) {
                e.addSuppressed(e1);
            }
            throw e;
        }
        Tracer.instance.getClass();
    }

    // Moved unchanged from FormActionHandler (a library copy that no kind the program makes reaches), first commit lines 580-584:
    /**
     * A failed call neither reads a body nor triggers the refresh done for a response.
     */
    @Override
    public void onFailure(Call call, IOException e) {}

    // Moved unchanged from FormActionHandler (a library copy that no kind the program makes reaches), first commit lines 586-591:
    @Override
    public void onResponse(Call call, Response response) {
        // The body is handled before the refresh, and the runner's arg must be a Context.
        TravelApi.handleBody(ResponseBodies.read(response), new ResponseHandler(11));
        TravelApi.refresh(UserSession.getInstance((Context) ((MultiTaskRunner) target).arg));
    }
}
