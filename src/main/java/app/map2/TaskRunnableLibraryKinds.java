package app.map2;

import android.view.View;
import app.accommodation.AccommodationFragment;
import app.guide.util.GuideDataUtils;
import app.recycler.BaseRecyclerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.camera2.CameraDevice;
import android.os.Trace;
import androidx.camera.core.impl.i1_2;
import androidx.lifecycle.x0_2;
import androidx.media3.session.MediaSessionService;
import camera.CaptureBatcher;
import camera.PanelState;
import camera.ReopenScheduler;
import camera.SessionListener;
import camera.SlidingPanel;
import cameracompat.AvailabilityCallbackWrapper;
import com.google.android.material.sidesheet.SideSheetBehavior;
import app.messages.TripHeaderTextViews;
import java.nio.MappedByteBuffer;
import java.util.LinkedHashSet;
import p2.DragHelper;
import pk.AppUtils;
import q1.TypefaceFactory;
import app.dispatch3.EventDispatcher;
import app.dispatch3.SwitchAction;
import mediasession.SessionConnector;
import mediasession.SessionServiceConnection;
import w1.FontResult;
import wa.SettlingTracker;
import x2.FontMetadataLoader;
import y3.FlushTracker;
import y6.CursorReader;
import z1.Checks;
import ly.CancellableJob;
import t3.PlaybackMonitor;
import t3.PlayerSession;
import w3.PendingResult;
import w3.ResultCompleter;
import w3.ResultListener;

/**
 * TaskRunnable's kinds that copy library internals which nothing in the program makes: media3's
 * analytics release (3), session unbinding (4), service lock (5) and playback timeout (9),
 * CameraX's and camera2's surface release, camera open, close and reopen, capture batching,
 * session closing and availability callback (6, 10 to 14, 16), a shrunk library's result delivery
 * and completion (17, 18), material's side sheet settling (19), emoji2's font loading (20), a
 * flush counter (22) and a coroutine job's cancel (23), moved here unchanged; with them the
 * accommodation list's empty view (8), whose only maker, ViewStateObserver's list kind, moved to
 * ViewStateObserverLibraryKinds, and whose app.accommodation.AccommodationFragment exists nowhere.
 * The file stays on the exclude list.
 */
public final class TaskRunnableLibraryKinds implements Runnable {
    public final int kind;
    public final Object target;

    public TaskRunnableLibraryKinds(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                EventDispatcher f = (EventDispatcher) target;
                // The event is sent before the listeners are released, so they still receive it.
                f.sendEvent(f.currentEventTime(), 1028, new SwitchAction(26));
                f.listeners.release();
                break;
            }
            case 4: {
                SessionConnector connector = (SessionConnector) target;
                SessionServiceConnection connection = connector.serviceConnection;
                // The field is cleared after unbinding, so a second run skips unbindService, which
                // throws IllegalArgumentException for a connection that is not bound.
                if (connection != null) {
                    connector.context.unbindService(connection);
                    connector.serviceConnection = null;
                }
                // The queue is cleared even when no connection was bound.
                connector.commandQueue.items.clear();
                break;
            }
            case 5: {
                // Only waits until the service lock is free.
                synchronized (((MediaSessionService) target).a) {
                }
                break;
            }
            case 6: {
                ((i1_2) target).release();
                break;
            }
            case 8: {
                AccommodationFragment f = (AccommodationFragment) target;
                if (!GuideDataUtils.isFragmentGone(f) && f.listView != null && f.emptyView != null && f.progressView != null) {
                    BaseRecyclerAdapter adapter = f.adapter;
                    // A null adapter counts as empty.
                    boolean hasData = adapter != null && adapter.getItemCount() > 0;
                    // 4 is View.INVISIBLE, so the empty list keeps its layout space.
                    f.listView.setVisibility(hasData ? 0 : 4);
                    f.emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
                    f.progressView.setVisibility(View.GONE);
                }
                break;
            }
            case 9: {
                PlaybackMonitor f = (PlaybackMonitor) target;
                // 300000 ms is five minutes. The counter restarts at zero after the session is
                // flagged, so each flag needs another five minutes.
                if (f.elapsedMs >= 300000) {
                    ((PlayerSession) f.host.player).timedOut = true;
                    f.elapsedMs = 0;
                }
                break;
            }
            case 10: {
                SlidingPanel slidingPanel = (SlidingPanel) target;
                slidingPanel.configAndCloseRunning = false;
                slidingPanel.configAndCloseQueued = false;
                slidingPanel.log("OpenCameraConfigAndClose is done, state: " + slidingPanel.state);
                // Decided by the position of the state in its enum.
                int ordinal = slidingPanel.state.ordinal();
                // Ordinals 1 and 4 finish the close. Only ordinal 6 reports an error or reopens,
                // and any other state is just logged.
                if (ordinal != 1 && ordinal != 4) {
                    if (ordinal != 6) {
                        slidingPanel.log("OpenCameraConfigAndClose finished while in state: " + slidingPanel.state);
                    } else {
                        int n = slidingPanel.errorCode;
                        // An errorCode of 0 means no error, so the panel tries to reopen instead
                        // of notifying.
                        if (n != 0) {
                            slidingPanel.log("OpenCameraConfigAndClose in error: ".concat(SlidingPanel.errorName(n)));
                            slidingPanel.stateCallback.notifyError();
                        } else {
                            slidingPanel.tryReopen(false);
                        }
                    }
                } else {
                    // The check fails while sessions are still pending, so finishClose never runs
                    // with sessions open.
                    Checks.checkState(slidingPanel.pendingSessions.isEmpty(), null);
                    slidingPanel.finishClose();
                }
                break;
            }
            case 11: {
                ((CameraDevice) target).close();
                break;
            }
            case 12: {
                x0_2 reopenRequest = (x0_2) target;
                // Nothing happens while reopenRequest.b is set.
                if (!reopenRequest.b) {
                    boolean reopening = ((ReopenScheduler) reopenRequest.d).panel.state == PanelState.REOPENING ||
                            ((ReopenScheduler) reopenRequest.d).panel.state == PanelState.REOPENING_QUIRK;
                    // A scheduled reopen is only valid in REOPENING or REOPENING_QUIRK. Any other
                    // state fails the check.
                    Checks.checkState(reopening, null);
                    // canReopen chooses between a fresh open and another reopen attempt.
                    if (((ReopenScheduler) reopenRequest.d).canReopen()) {
                        ((ReopenScheduler) reopenRequest.d).panel.tryOpen(true);
                    } else {
                        ((ReopenScheduler) reopenRequest.d).panel.tryReopen(true);
                    }
                }
                break;
            }
            case 13: {
                CaptureBatcher batcher = (CaptureBatcher) target;
                synchronized (batcher.lock) {
                    if (!batcher.pending.isEmpty()) {
                        // The finally clears the batch even when submitAll throws, so a failing
                        // batch is not submitted again on the next run.
                        try {
                            batcher.submitAll(batcher.pending);
                        } finally {
                            batcher.pending.clear();
                        }
                    }
                }
                break;
            }
            case 14: {
                // Listeners are notified in the insertion order of the LinkedHashSet.
                for (SessionListener listener : (LinkedHashSet<SessionListener>) target) {
                    listener.notifyClosed(listener);
                }
                break;
            }
            case 16: {
                ((AvailabilityCallbackWrapper) target).callback.onCameraAccessPrioritiesChanged();
                break;
            }
            case 17: {
                PendingResult d = (PendingResult) target;
                // The delivered flag stops a second delivery. The entry leaves the pending set
                // even when no listener is set.
                if (!d.delivered) {
                    ResultListener listener = d.listener;
                    if (listener != null) {
                        listener.onResult(d.value);
                    }
                    d.registry.pending.remove(d);
                    d.delivered = true;
                }
                break;
            }
            case 18: {
                ((ResultCompleter) target).complete(null);
                break;
            }
            case 19: {
                SettlingTracker tracker = (SettlingTracker) target;
                // Cleared at the start, so the flag only marks a post that has not yet run.
                tracker.settlePosted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) tracker.behavior;
                DragHelper viewDragHelper = sideSheetBehavior.x;
                // While the drag helper is still settling, settling continues toward targetState.
                // Otherwise A gets the target state only when t is 2.
                if (viewDragHelper != null && viewDragHelper.isSettling()) {
                    tracker.continueSettling(tracker.targetState);
                } else if (sideSheetBehavior.t == 2) {
                    sideSheetBehavior.A(tracker.targetState);
                }
                break;
            }
            case 20: {
                loadEmojiFonts();
                break;
            }
            case 22: {
                FlushTracker tracker = (FlushTracker) target;
                synchronized (tracker.lock) {
                    // After shutDown, completions are no longer counted.
                    if (!tracker.shutDown) {
                        tracker.pendingFlushes -= 1;
                        // Only exactly zero calls onFlushComplete. A count below zero means more
                        // completions than flushes and is stored as pendingError rather than
                        // thrown.
                        if (tracker.pendingFlushes <= 0) {
                            if (tracker.pendingFlushes < 0) {
                                IllegalStateException exc = new IllegalStateException();
                                // Java monitors are reentrant, so this inner block on the same
                                // lock does not block.
                                synchronized (tracker.lock) {
                                    tracker.pendingError = exc;
                                }
                            } else {
                                tracker.onFlushComplete();
                            }
                        }
                    }
                }
                break;
            }
            case 23: {
                CancellableJob job = (CancellableJob) target;
                // A null job is ignored.
                if (job != null) {
                    job.cancel(null);
                }
                break;
            }
        }
    }

    /**
     * Loads the emoji font on the calling thread and hands the repo or the failure to the
     * callback. cleanUp runs on both paths.
     */
    private void loadEmojiFonts() {
        FontMetadataLoader request = (FontMetadataLoader) target;
        synchronized (request.lock) {
            if (request.callback == null) {
                // Nobody waits for the result any more.
                return;
            }
        }

        try {
            FontResult result = request.fetchFont();
            int resultCode = result.resultCode;
            if (resultCode == 2) {
                // Only passes through the lock.
                synchronized (request.lock) {
                }

            }

            // Any nonzero code, including 2, goes to the failure path through the catch below.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }

            // Font fetch success.
            TripHeaderTextViews repo;
            // Each finally ends its own trace section, so begin and end stay paired even when the
            // typeface or buffer step throws.
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = request.context;
                FontResult[] results = {result};
                Typeface typeface = TypefaceFactory.impl.createTypeface(context, results, 0);
                MappedByteBuffer buffer = AppUtils.mapUriToBuffer(request.context, result.uri);
                // A missing buffer and a missing typeface are reported as the same failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    repo = new TripHeaderTextViews(typeface, metadata.AppUtils.readMetadata(buffer));
                } finally {
                    Trace.endSection();
                }
            } finally {
                Trace.endSection();
            }

            // The callback is read again under the lock because it may have been cleared during
            // the load. A cleared callback drops the result.
            synchronized (request.lock) {
                CursorReader loaderCallback = request.callback;
                if (loaderCallback != null) {
                    loaderCallback.onLoaded(repo);
                }
            }
            request.cleanUp();
        } catch (Throwable t) {
            // Report the failure to the callback.
            synchronized (request.lock) {
                // This catch also receives the RuntimeExceptions thrown above.
                CursorReader loaderCallback = request.callback;
                if (loaderCallback != null) {
                    loaderCallback.onFailed(t);
                }
            }
            request.cleanUp();
        }

    }
}
