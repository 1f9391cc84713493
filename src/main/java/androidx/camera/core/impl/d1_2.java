package androidx.camera.core.impl;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.Size;
import android.util.SparseArray;
import android.view.AttachedSurfaceControl;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.RadioGroup;
import android.window.SurfaceSyncGroup;

import androidx.media3.session.MediaSessionService;
import androidx.viewpager2.widget.ViewPager2;

import com.ceag.app.R;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.bundle.BundleReader;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.firebase.perf.session.PerfSession;
import com.google.firebase.perf.session.SessionManager;
import com.google.firebase.perf.transport.TransportManager;
import com.google.firebase.perf.v1.ApplicationProcessState;
import com.google.firebase.perf.v1.GaugeMetric;
import com.google.firebase.perf.v1.NetworkRequestMetric;
import com.google.firebase.perf.v1.TraceMetric;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKAnnotationView;
import com.zentatec.ngx.map.SKMapSurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;

import mediasession.SessionCommand;
import mediasession.SessionCommandGroup;
import mediasession.SessionResult;
import mediasession.SessionToken;
import app.action.ActionHelper;

/**
 * Runs one of several deferred actions; {@link #a} selects which one, the other fields hold its arguments.
 */
public final class d1_2 implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 28 falls to the default branch.
     */
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * The last argument is the case id; the first three become b, c and d in that order, and each
     * case casts them to fixed types.
     */
    public d1_2(final Object fragment, final Object observer, final Object liveData, final int caseId) {
        this.a = caseId;
        this.b = fragment;
        this.c = observer;
        this.d = liveData;
    }

    /**
     * Always selects case 26; the controller, the action and the extras become b, c and d.
     */
    public d1_2(final mediasession.ControllerRegistry registry, final mediasession.MediaControllerImpl controller, final String action, final Bundle extras) {
        this.a = 26;
        this.b = controller;
        this.c = action;
        this.d = extras;
    }

    @Override
    public final void run() {
        switch (this.a) {
            // c may be null and is then skipped; d is always passed on.
            case 0: {
                final androidx.lifecycle.LiveData liveData = (androidx.lifecycle.MutableLiveData) ((helpers.LiveDataObserver) this.b).liveData;
                final e1_2 surfaceChangeObserver = (e1_2) this.c;
                if (surfaceChangeObserver != null) {
                    liveData.removeObserver(surfaceChangeObserver);
                }
                liveData.observeForever((e1_2) this.d);
                return;
            }

            case 1: {
                // The task in d, and the apply-on-draw, run only when the surface view has a root
                // surface control; otherwise this case does nothing.
                final app.messages.ScreenHandler screenHandler = (app.messages.ScreenHandler) this.b;
                screenHandler.getClass();
                final AttachedSurfaceControl rootSurfaceControl = ((SurfaceView) this.c).getRootSurfaceControl();
                if (rootSurfaceControl != null) {
                    final SurfaceSyncGroup delegate = compat.ApiCompat.newSurfaceSyncGroup();
                    // The sync group is stored on the handler before the root control is added to
                    // it.
                    screenHandler.delegate = delegate;
                    // The task in d runs only after the root control has been added to the group.
                    util.Assert.checkState(delegate.add(rootSurfaceControl,
                            new com.google.firebase.crashlytics.internal.concurrency.b_2(4)));
                    ((app.dispatch.TaskDispatcher) this.d).run();
                    transactions.SurfaceControls.applyOnDraw(rootSurfaceControl, transactions.Transactions.newTransaction());
                }
                return;
            }

            // Cases 2 to 14 only forward b, c and d to static helpers. A field given in the wrong
            // position fails with a ClassCastException here, not at construction.
            case 2: {
                AsyncEventListener.a((AsyncEventListener) this.b, this.c, (FirebaseFirestoreException) this.d);
                return;
            }

            case 3: {
                final BundleReader bundleReader = (BundleReader) this.c;
                FirestoreClient.c((FirestoreClient) this.b, bundleReader, (LoadBundleTask) this.d);
                return;
            }

            case 4: {
                final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.d;
                FirestoreClient.e((FirestoreClient) this.b, (List) this.c, taskCompletionSource);
                return;
            }

            case 5: {
                final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.d;
                FirestoreClient.i((FirestoreClient) this.b, (String) this.c, taskCompletionSource);
                return;
            }

            case 6: {
                AsyncQueue.b((Runnable) this.b, (Throwable[]) this.c, (Semaphore) this.d);
                return;
            }

            case 7: {
                final TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.d;
                AsyncQueue.c((Callable) this.b, (Executor) this.c, taskCompletionSource);
                return;
            }

            case 8: {
                SessionManager.a((SessionManager) this.b, (Context) this.c, (PerfSession) this.d);
                return;
            }

            case 9: {
                TransportManager.f((TransportManager) this.b, (GaugeMetric) this.c, (ApplicationProcessState) this.d);
                return;
            }

            case 10: {
                TransportManager.c((TransportManager) this.b, (TraceMetric) this.c, (ApplicationProcessState) this.d);
                return;
            }

            case 11: {
                TransportManager.d((TransportManager) this.b, (NetworkRequestMetric) this.c, (ApplicationProcessState) this.d);
                return;
            }

            case 12: {
                final ConfigContainer configContainer = (ConfigContainer) this.d;
                ConfigGetParameterHandler.a((BiConsumer) this.b, (String) this.c, configContainer);
                return;
            }

            case 13: {
                final SKAnnotation annotation = (SKAnnotation) this.c;
                SKMapSurfaceView.i((SKMapSurfaceView) this.b, annotation, (SKAnimationSettings) this.d);
                return;
            }

            case 14: {
                final SKAnnotation annotation = (SKAnnotation) this.d;
                SKMapSurfaceView.f((SKMapSurfaceView) this.b, (SKAnnotationView) this.c, annotation);
                return;
            }

            case 15: {
                // Nothing runs once the fragment is gone or its pager is null.
                final PoiPagerFragment poiPagerFragment = (PoiPagerFragment) ((app.ui.fragments.FragmentLiveDataObserver) this.b).target;
                if (!app.guide.util.GuideDataUtils.isFragmentGone(poiPagerFragment)) {
                    final ViewPager2 viewPager = poiPagerFragment.viewPager;
                    if (viewPager != null) {
                        // Forces one offscreen page on each side, and writes it only when the
                        // value differs.
                        if (viewPager.getOffscreenPageLimit() != 1) {
                            poiPagerFragment.viewPager.setOffscreenPageLimit(1);
                        }
                        final ArrayList list2 = (ArrayList) this.c;
                        // The transition is touched only for a single-row update with a non-null
                        // previous row (d) whose active flag changed, and only if that row is the
                        // current page.
                        if (list2.size() == 1) {
                            final app.poi.PoiRow poiRow = (app.poi.PoiRow) this.d;
                            if (poiRow != null) {
                                final app.poi.PoiRow poiRow2 = (app.poi.PoiRow) list2.get(0);
                                if (poiRow2 != null) {
                                    final boolean wasActive = poiRow.active;
                                    final boolean isActive = poiRow2.active;
                                    if (wasActive != isActive) {
                                        // A row that became active resumes from its stored
                                        // progress. With no map or no entry, it resumes from 0.
                                        // For example, a row at position 3 with no entry calls
                                        // updateTransition(0.0f).
                                        if (isActive) {
                                            final int position = poiRow2.position;
                                            final SparseArray progressByTag = poiPagerFragment.progressByTag;
                                            float n = 0.0f;
                                            if (progressByTag != null) {
                                                final Float n2 = (Float) progressByTag.get(position);
                                                if (n2 != null) {
                                                    n = n2;
                                                }
                                            }
                                            if (poiPagerFragment.isCurrentItem(poiRow2.position)) {
                                                poiPagerFragment.updateTransition(n);
                                            }
                                        }
                                        else if (poiPagerFragment.isCurrentItem(poiRow2.position)) {
                                            poiPagerFragment.updateTransition(1.0f);
                                        }
                                    }
                                }
                            }
                        }
                        // Runs for every visible pager, whether or not the transition branch was
                        // taken.
                        poiPagerFragment.viewPager.registerOnPageChangeCallback(poiPagerFragment.pageChangeCallback);
                        final int mode = poiPagerFragment.mode;
                        // The dialog helper is attached only in these two modes.
                        if (mode == 101000 || mode == 131000) {
                            ActionHelper.start(poiPagerFragment.dialogHelper, poiPagerFragment);
                        }
                    }
                }
                return;
            }

            case 16: {
                // Exactly one of c or d runs, chosen by the flag at run time, not at construction.
                if (((state.ToggleState) this.b).enabled) {
                    ((Runnable) this.c).run();
                } else {
                    ((Runnable) this.d).run();
                }
                return;
            }

            case 17: {
                final support.DialogHolder dialogHolder = (support.DialogHolder) this.b;
                // The state entry and the map entry are forwarded as given.
                dialogHolder.handle((state.StateEntry) this.c, (Map.Entry) this.d);
                return;
            }

            case 18: {
                // Exactly one of c or d runs, chosen by the flag at run time.
                if (((flags.FlagHolder) this.b).enabled) {
                    ((Runnable) this.c).run();
                } else {
                    ((Runnable) this.d).run();
                }
                return;
            }

            case 19: {
                final androidx.fragment.app.Fragment tripListFragment = (app.trips.TripListFragment) this.b;
                tripListFragment.getClass();
                final adapters.SelectionAdapter selectionAdapter = (trips.TripSelectionAdapter) this.c;
                selectionAdapter.getClass();
                // Collects only selected, non-header items, in list order. A null or empty item
                // list leaves this empty.
                final ArrayList list3 = new ArrayList<>();
                final List entries = selectionAdapter.state.items;
                if (!utils.AppUtils.isEmptyList(entries)) {
                    for (final app.trips.TripItem tripItem : (List<app.trips.TripItem>) entries) {
                        if (tripItem.selected && !tripItem.isHeader) {
                            list3.add(tripItem);
                        }
                    }
                }
                final String selection = utils.AppUtils.joinQuoted(list3);
                // The selection is written under the context in d before the load task is posted.
                app.account.UserPreferences.getInstance((Context) this.d).putString("BOOK_STAT_USER_SELEC", selection);
                final viewmodels.LoaderFactory loaderFactory = (booking.load.BookingLoaderFactory) app.guide.util.GuideDataUtils.getViewModelForActivity(
                        booking.load.BookingLoaderFactory.class, tripListFragment.requireActivity());
                // A missing search string falls back to the empty string.
                final String search = app.account.UserPreferences.getInstance(tripListFragment.getContext()).getString("CURRENT_TRIP_SEARCH", "");
                final booking.load.BookingLoader bookingLoader = (booking.load.BookingLoader) loaderFactory.get(false);
                bookingLoader.getClass();
                app.media.ExecutorHub.postOnEventThread(new app.task.JournalTask(bookingLoader, true, search, 8));
                return;
            }

            case 20: {
                // Completes c from d applied to the result of b.
                final com.google.common.util.concurrent.ListenableFuture input = (com.google.common.util.concurrent.ListenableFuture) this.b;
                final com.google.common.util.concurrent.p_2 output = (com.google.common.util.concurrent.h0_2) this.c;
                final com.google.common.util.concurrent.r_2 function = (com.google.common.util.concurrent.r_2) this.d;
                Object uninterruptibly;
                try {
                    // Waits without being interrupted, so this must run only after b is done or on
                    // a thread that may block.
                    uninterruptibly = com.google.common.util.concurrent.Futures.getUninterruptibly(input);
                }
                catch (CancellationException ex) {
                    // Cancelling b cancels c without interrupting it.
                    output.cancel(false);
                    return;
                }
                catch (ExecutionException ex2) {
                    // Records the underlying cause. If the cause is null, the ExecutionException
                    // itself is recorded.
                    final Throwable cause = ex2.getCause();
                    output.setException(cause != null ? cause : ex2);
                    return;
                }
                catch (RuntimeException | Error ex3) {
                    output.setException(ex3);
                    return;
                }
                try {
                    // c then follows the future that the function returns. Anything the function
                    // throws, including an Error, fails c instead.
                    output.setFuture(function.apply(uninterruptibly));
                }
                catch (Throwable setException) {
                    output.setException(setException);
                }
                return;
            }

            case 21: {
                final com.google.common.util.concurrent.p_2 future = (com.google.common.util.concurrent.h0_2) this.b;
                final app.ui.runnable.RunnableTask runnableTask = (app.ui.runnable.RunnableTask) this.c;
                final SessionResult sessionResult = (SessionResult) this.d;
                try {
                    // A cancelled future skips the task entirely.
                    if (!future.isCancelled()) {
                        // If the task throws, the future fails and the result in d is never set.
                        runnableTask.run();
                        future.set(sessionResult);
                    }
                }
                catch (Throwable setException2) {
                    future.setException(setException2);
                }
                return;
            }

            case 22: {
                final preview.SurfaceRequestCallback requestCallback = ((preview.SurfaceViewHost) this.b).callback;
                // Any earlier request is released before the new one is looked at.
                final requests.RequestHandle previous = requestCallback.surfaceRequest;
                if (previous != null) {
                    Objects.toString(previous);
                    final int sdkInt = Build.VERSION.SDK_INT;
                    requestCallback.surfaceRequest.release();
                }
                final boolean invalidated = requestCallback.invalidated;
                final requests.RequestHandle current = (requests.RequestHandle) this.c;
                // The invalidated flag drops exactly one incoming request. The request is
                // released, its completer gets null, and the flag is cleared.
                if (invalidated) {
                    requestCallback.invalidated = false;
                    current.release();
                    current.completer.set(null);
                } else {
                    // Stores the request, its listener and its resolution, and marks that no
                    // surface has been provided yet for it.
                    requestCallback.surfaceRequest = current;
                    requestCallback.listener = (s0) this.d;
                    final Size size = current.size;
                    requestCallback.resolution = size;
                    requestCallback.surfaceProvided = false;
                    // If completion is not possible yet, the surface holder is pinned to the
                    // requested size so the next surface matches it.
                    if (!requestCallback.tryToComplete()) {
                        final int sdkInt = Build.VERSION.SDK_INT;
                        requestCallback.host.surfaceView.getHolder().setFixedSize(size.getWidth(), size.getHeight());
                    }
                }
                return;
            }

            case 23: {
                final playback.PlaybackHandler playbackHandler = (playback.PlaybackHandler) this.b;
                playbackHandler.getClass();
                final collect.MediaItemHolder periodList = ((collect.ListBuilder) this.c).build();
                final analytics.AnalyticsCollector collector = playbackHandler.analyticsCollector;
                final playback.VideoPlayer videoPlayer = collector.player;
                videoPlayer.getClass();
                final tracking.ViewModifier modifier = collector.queueTracker;
                modifier.getClass();
                // The queue is always replaced with a copy of the built list.
                modifier.queue = collect.MediaItemConverter.copyOf(periodList);
                // first and last change only for a non-empty list. In that case d must not be
                // null, or getClass throws a NullPointerException.
                if (!periodList.isEmpty()) {
                    modifier.first = (source.PeriodId) periodList.get(0);
                    final source.PeriodId lastPeriod = (source.PeriodId) this.d;
                    lastPeriod.getClass();
                    modifier.last = lastPeriod;
                }
                // current is resolved only when unset, using first and the stored period.
                if ((source.PeriodId) modifier.current == null) {
                    modifier.current = tracking.ViewModifier.resolve(videoPlayer, (collect.MediaItemConverter) modifier.queue,
                            (source.PeriodId) modifier.first, (timeline.PeriodInfo) modifier.period);
                }
                // Runs even when the list is empty.
                modifier.update(videoPlayer.getTimeline());
                return;
            }

            case 24: {
                final analytics.AnalyticsCollector collector = (analytics.AnalyticsCollector) ((playback.ErrorForwarder) this.b).owner.analyticsCollector;
                final Pair pair = (Pair) this.c;
                // pair.first must be an Integer and pair.second a PeriodId.
                collector.reportError((Integer) pair.first, (source.PeriodId) pair.second, (Exception) this.d);
                return;
            }

            case 25: {
                final app.journal.ui.JournalLoadTask journalLoadTask = (app.journal.ui.JournalLoadTask) this.b;
                journalLoadTask.getClass();
                final int privacy = ((app.poi2.JournalStore) this.c).privacy;
                final RadioGroup radioGroup = (RadioGroup) this.d;
                // Only 2 selects the private button; every other value selects the public one.
                if (privacy == 2) {
                    radioGroup.check(R.id.privateJournalRB);
                }
                else {
                    radioGroup.check(R.id.publicJournalRB);
                }
                final journal.JournalFragment journalFragment = journalLoadTask.fragment;
                // The listener is set after check(), so the initial selection is not delivered to
                // it.
                radioGroup.setOnCheckedChangeListener(new app.visit.RadioCheckListener(journalFragment, 1));
                return;
            }

            case 26: {
                final mediasession.MediaControllerImpl controller = (mediasession.MediaControllerImpl) this.b;
                controller.verifyApplicationThread();
                final session.ControllerConnection connection = controller.connection;
                // A disconnected controller uses the empty group, so no command matches and
                // nothing is sent.
                final Iterator iterator2 = (!connection.isConnected() ? SessionCommandGroup.EMPTY
                        : connection.getAvailableSessionCommands()).commands.iterate();
                final String action = (String) this.c;
                SessionCommand matchingCommand = null;
                while (iterator2.hasNext()) {
                    final SessionCommand candidate = (SessionCommand) iterator2.next();
                    // Only commands with code 0 are matched by action name; the first match wins.
                    if (candidate.commandCode == 0 && candidate.customAction.equals(action)) {
                        matchingCommand = candidate;
                        break;
                    }
                }
                if (matchingCommand != null) {
                    controller.verifyApplicationThread();
                    SessionCommandGroup sessionCommandGroup;
                    if (!connection.isConnected()) {
                        sessionCommandGroup = SessionCommandGroup.EMPTY;
                    }
                    else {
                        sessionCommandGroup = connection.getAvailableSessionCommands();
                    }
                    sessionCommandGroup.getClass();
                    // Availability is checked again against the current group before sending.
                    if (sessionCommandGroup.commands.contains(matchingCommand)) {
                        // The sent command carries the extras in d, and an empty bundle is passed
                        // alongside it.
                        final SessionCommand sessionCommand = new SessionCommand(action, (Bundle) this.d);
                        final Bundle empty = Bundle.EMPTY;
                        controller.verifyApplicationThread();
                        com.google.common.util.concurrent.ListenableFuture resultFuture;
                        if (connection.isConnected()) {
                            resultFuture = connection.sendCustomCommand(sessionCommand, empty);
                        }
                        else {
                            // If the connection dropped before sending, the result is a
                            // SessionResult with code -100 and nothing is sent.
                            resultFuture = com.google.common.util.concurrent.Futures.immediateFuture(new SessionResult(-100));
                        }
                        final callbacks.CommandResultCallback resultCallback = new callbacks.CommandResultCallback(action, 1);
                        final java.util.concurrent.Executor directExecutor = com.google.common.util.concurrent.MoreExecutors.directExecutor();
                        // The direct executor runs the callback on whichever thread completes the
                        // result.
                        resultFuture.addListener(new listenables.FutureCallbackRunnable(resultFuture, resultCallback, 3), directExecutor);
                    }
                }
                return;
            }

            case 27: {
                final mediasession.SessionImpl sessionImpl = (mediasession.SessionImpl) this.b;
                sessionImpl.getClass();
                ((Runnable) this.c).run();
                sessionImpl.stub.connections.remove((session.ControllerInfo) this.d);
                return;
            }

            case 28: {
                final org.mapsforge.android.maps.d_2 holder = (org.mapsforge.android.maps.d_2) this.b;
                final mediasession.SessionImpl sessionImpl = (mediasession.SessionImpl) holder.c;
                final session.ControllerInfo controllerInfo = (session.ControllerInfo) this.c;
                // Notification controllers get the key event in d handled directly; all other
                // controllers go through the handler dispatch.
                if (sessionImpl.isNotificationController(controllerInfo)) {
                    sessionImpl.handleMediaButton((KeyEvent) this.d, false);
                }
                else {
                    final support.RemoteUser userInfo = controllerInfo.userInfo;
                    userInfo.getClass();
                    final session.SessionHandler sessionHandler = sessionImpl.handler;
                    sessionHandler.getClass();
                    sessionHandler.dispatch(1, new session.SessionTask(sessionHandler, 7), userInfo, true);
                }
                // Cleared on both paths.
                holder.b = null;
                return;
            }

            default: {
                final int serviceState = MediaSessionService.t;
                final MediaSessionService mediaSessionService = (MediaSessionService) this.b;
                mediaSessionService.getClass();
                final mediasession.ControllerRegistry registry = (mediasession.ControllerRegistry) this.c;
                final HashMap controllerMap = registry.controllerMap;
                final session.SessionEntry sessionEntry = (session.SessionEntry) this.d;
                // One controller future per session entry. Later runs for the same entry only
                // reset the callback.
                final boolean known = controllerMap.containsKey(sessionEntry);
                final mediasession.SessionImpl sessionImpl = sessionEntry.session;
                if (!known) {
                    final MediaSessionService owner = registry.service;
                    final session.ControllerListener controllerListener = new session.ControllerListener(owner, sessionEntry);
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("androidx.media3.session.MediaNotificationManager", true);
                    final SessionToken sessionToken = sessionImpl.token;
                    owner.getClass();
                    sessionToken.getClass();
                    final Bundle empty2 = Bundle.EMPTY;
                    util.TimeUtil.verifyThread();
                    final Bundle bundle2 = new Bundle(bundle);
                    final Looper mainLooper = Looper.getMainLooper();
                    mainLooper.getClass();
                    final session.ControllerFuture controllerFuture = new session.ControllerFuture(mainLooper);
                    app.messages.CompositeHolder bitmapLoader = null;
                    // Only legacy tokens get a bitmap loader; all others pass null.
                    if (sessionToken.impl.isLegacy()) {
                        bitmapLoader = new app.messages.CompositeHolder(new bitmaps.ContextBitmapLoader(owner));
                    }
                    final mediasession.MediaControllerImpl mediaControllerImpl = new mediasession.MediaControllerImpl(owner, sessionToken, bundle2,
                            controllerListener, mainLooper, controllerFuture, bitmapLoader);
                    // Controller setup runs on, or is posted to, the main looper.
                    util.TimeUtil.postOrRun(new Handler(mainLooper), new session.ControllerTask(controllerFuture, mediaControllerImpl, 0));
                    // Stored before the listener is added, so a repeat run sees the entry even
                    // while the future is pending.
                    controllerMap.put(sessionEntry, controllerFuture);
                    controllerFuture.addListener(new com.google.firebase.crashlytics.internal.metadata.a_2(registry, controllerFuture,
                            controllerListener, sessionEntry, 8), registry.executor);
                }
                // Replaced on every run, including for entries that already have a controller.
                sessionImpl.callback = new app.expense2.ExpenseCallbackHandler(mediaSessionService, 2);
                return;
            }
        }
    }
}
