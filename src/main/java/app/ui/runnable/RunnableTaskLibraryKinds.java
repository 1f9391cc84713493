package app.ui.runnable;

// The first commit's RunnableTask.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 46-56:
import compat.CallbackConfig;
import compat.CallbackRegistration;
import compat.CompatSession;
import compat.ControllerSession;
import compat.DialogHolder;
import compat.RemoteController;
import compat.SessionHolder;
import compat.SessionToken;

import app.messages.MessageStore;


// first commit, lines 104-115:
import org.apache.commons.io.input.ReadAheadInputStream;

import playback.MessageSender;
import playback.PeriodHolder;
import playback.PeriodInfo;
import playback.PlayerEvent;
import playback.PlayerException;
import playback.PlayerMessage;
import playback.PlayerSession;
import playback.PlaylistTimeline;
import playback.VideoPlayer;


// first commit, lines 131-152:
import session.ArticleModel;
import session.CallbackHolder;
import session.CallbackRegistrar;
import session.ControllerListener;
import mediasession.ControllerRegistry;
import mediasession.ControllerStub;
import session.ExoPlayerState;
import session.GlideRegistry;
import mediasession.MediaControllerImpl;
import session.MediaSessionState;
import session.PlaybackRequest;
import session.Player;
import mediasession.SessionImpl;
import session.SessionListener;
import session.SessionRegistry;
import mediasession.SessionResult;
import session.SourceInfo;

import source.MediaFiles;

import surface.PreviewSurfaceHolder;


// first commit, lines 179-188:
    /**
     * Always uses kind 19. The PlaybackRequest is not kept; case 19 runs the given runnable on
     * whatever thread executes this task.
     */
    public RunnableTask(SessionImpl sessionImpl, PlaybackRequest playbackRequest, Runnable runnable) {
        this.kind = 19;
        this.owner = sessionImpl;
        this.payload = runnable;
    }


// first commit, lines 320-424:
            case 8:
                ((androidx.camera.view.d_2) owner).a.T.e((PreviewListener) payload);
                return;
            case 9:
                PreviewSurfaceHolder surfaceHolder = (PreviewSurfaceHolder) owner;
                PreviewListener previewListener = (PreviewListener) payload;
                PreviewListener currentListener = surfaceHolder.listener;
                // Detaches the listener only if it is still the one this task was made for, so a
                // newer listener set in the meantime is kept.
                if (currentListener != null && currentListener == previewListener) {
                    surfaceHolder.listener = null;
                    surfaceHolder.pendingCallback = null;
                }
                // The surface is released and cleared whichever listener was current.
                s0 deferredSurface = surfaceHolder.surface;
                if (deferredSurface != null) {
                    deferredSurface.b();
                    surfaceHolder.surface = null;
                    return;
                }
                return;
            case 10:
                VideoPlayer videoPlayer = (VideoPlayer) owner;
                TimelineUpdate timelineUpdate = (TimelineUpdate) payload;
                // Each update acknowledges some queued operations. Playback info is applied only
                // when the count reaches 0.
                int pendingOperations = videoPlayer.pendingOperations - timelineUpdate.operationAcks;
                videoPlayer.pendingOperations = pendingOperations;
                // The discontinuity is remembered across updates until one with zero pending
                // operations applies it.
                if (timelineUpdate.positionDiscontinuity) {
                    videoPlayer.pendingDiscontinuityReason = timelineUpdate.discontinuityReason;
                    videoPlayer.hasPendingDiscontinuity = true;
                }
                if (pendingOperations == 0) {
                    DateUtils timeline = ((PeriodInfo) timelineUpdate.playbackInfo).timeline;
                    // Going from a non-empty to an empty timeline resets the masked index to -1
                    // and the masked position to 0.
                    if (!videoPlayer.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        videoPlayer.maskingIndex = -1;
                        videoPlayer.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        List timelines = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                        // There must be one child timeline per period holder, in the same order. A
                        // size mismatch fails the state check.
                        Assert.checkState(timelines.size() == videoPlayer.periodHolders.size());
                        for (int index = 0; index < timelines.size(); index++) {
                            ((PeriodHolder) videoPlayer.periodHolders.get(index)).timeline = (DateUtils) timelines.get(index);
                        }
                    }
                    boolean positionChanged = false;
                    // Stays Long.MIN_VALUE + 1 unless a pending discontinuity really changes the
                    // period or the position.
                    long newPosition = -9223372036854775807L;
                    if (videoPlayer.hasPendingDiscontinuity) {
                        // A discontinuity counts as a change only if the period id differs or the
                        // requested position differs from the current position.
                        if (!((PeriodInfo) timelineUpdate.playbackInfo).periodId.equals(videoPlayer.playbackInfo.periodId) || ((PeriodInfo) timelineUpdate.playbackInfo).requestedPositionUs != videoPlayer.playbackInfo.positionUs) {
                            positionChanged = true;
                        }
                        if (positionChanged) {
                            // For a non-ad period, the period's offset in its window is added to
                            // the requested position. For example, 2,000,000 us requested in a
                            // period starting at 500,000 us gives 2,500,000 us. Ads and empty
                            // timelines keep the requested position as is.
                            if (!timeline.isEmpty() && !((PeriodInfo) timelineUpdate.playbackInfo).periodId.isAd()) {
                                PeriodInfo periodInfo = (PeriodInfo) timelineUpdate.playbackInfo;
                                MediaFiles mediaFiles = periodInfo.periodId;
                                long requestedPosition = periodInfo.requestedPositionUs;
                                Object periodUid = mediaFiles.periodUid;
                                Period period = videoPlayer.period;
                                timeline.getPeriodByUid(periodUid, period);
                                newPosition = requestedPosition + period.positionInWindowUs;
                            } else {
                                newPosition = ((PeriodInfo) timelineUpdate.playbackInfo).requestedPositionUs;
                            }
                        }
                    }
                    // Cleared before applying, so the next batch records its own discontinuity.
                    videoPlayer.hasPendingDiscontinuity = false;
                    videoPlayer.updatePlaybackInfo((PeriodInfo) timelineUpdate.playbackInfo, 1, positionChanged, videoPlayer.pendingDiscontinuityReason, newPosition, -1, false);
                    return;
                }
                return;
            case 11:
                PlayerMessage playerMessage = (PlayerMessage) payload;
                ((MessageSender) owner).getClass();
                try {
                    synchronized (playerMessage) {
                    }
                    try {
                        // The message is marked processed whether or not the target throws. A
                        // throwable is rethrown after marking.
                        playerMessage.target.handleMessage(playerMessage.type, playerMessage.payload);
                        playerMessage.markAsProcessed(true);
                        return;
                    } catch (Throwable throwable) {
                        playerMessage.markAsProcessed(true);
                        throw throwable;
                    }
                } catch (PlayerException exception) {
                    Assert.logError("Unexpected error delivering message on external thread.", exception);
                    throw new RuntimeException(exception);
                }

// first commit, lines 465-627:
            case 15:
                SKRouteManager.a((SKRouteManager) owner, (SKRouteInfo) payload);
                return;
            case 16:
                CallbackRegistrar callbackRegistrar = (CallbackRegistrar) owner;
                CallbackConfig config = (CallbackConfig) payload;
                CallbackRegistration callbackRegistration = new CallbackRegistration(callbackRegistrar.context, config);
                callbackRegistrar.registration = callbackRegistration;
                CallbackHolder callbackHolder = callbackRegistrar.callback;
                Handler handler = callbackRegistrar.session.handler;
                if (callbackHolder == null) {
                    throw new IllegalArgumentException("callback must not be null");
                }
                // Set.add returns false for a callback that is already registered, so a duplicate
                // is not registered with the controller a second time.
                if (((Set) callbackRegistration.callbacks).add(callbackHolder)) {
                    // Without a session handler, a new Handler bound to the current thread's
                    // looper is used.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    callbackHolder.setHandler(handler);
                    ControllerSession controllerSession = (ControllerSession) callbackRegistration.impl;
                    MediaController mediaController = controllerSession.controller;
                    mediaController.registerCallback(callbackHolder.frameworkCallback, handler);
                    // The extra-binder lookup, callbackMap and pendingCallbacks are touched only
                    // under the session lock.
                    synchronized (controllerSession.lock) {
                        RemoteController remoteController = controllerSession.token.getExtraBinder();
                        if (remoteController != null) {
                            DialogHolder dialogHolder = new DialogHolder(callbackHolder);
                            controllerSession.callbackMap.put(callbackHolder, dialogHolder);
                            callbackHolder.extraCallback = dialogHolder;
                            try {
                                remoteController.registerCallback(dialogHolder);
                                callbackHolder.postMessage(13, null, null);
                            } catch (RemoteException ignored) {
                            }
                        } else {
                            // While the extra binder is absent, the callback waits in
                            // pendingCallbacks with no extra callback.
                            callbackHolder.extraCallback = null;
                            controllerSession.pendingCallbacks.add(callbackHolder);
                        }
                    }
                    return;
                }
                return;
            case 17:
                MediaSessionState mediaSessionState = (MediaSessionState) owner;
                // A released session gets no state notification.
                if (mediaSessionState.released) {
                    return;
                }
                ((SessionListener) payload).notifyState(mediaSessionState);
                return;
            case 18:
                Boolean playbackActive = ((SessionImpl) owner).isPlaybackActive();
                ((h0_2) payload).set(playbackActive);
                return;
            case 19:
                SessionImpl sessionImpl = (SessionImpl) owner;
                sessionImpl.getClass();
                Runnable runnable = (Runnable) payload;
                // Runs synchronously on this task's thread.
                runnable.run();
                return;
            case 20:
                SessionImpl sessionImpl2 = (SessionImpl) owner;
                ExoPlayerState exoPlayerState = sessionImpl2.playerState;
                Player player = (Player) payload;
                // The player and its listener are stored on the session before the media1 stub is
                // told. A RemoteException from the stub is only logged.
                sessionImpl2.player = player;
                ControllerListener controllerListener = new ControllerListener(sessionImpl2, player);
                player.addListener(controllerListener);
                sessionImpl2.playerListener = controllerListener;
                try {
                    exoPlayerState.callbackStub.setPlayer(0, player);
                } catch (RemoteException e) {
                    Assert.logError("Exception in using media1 API", e);
                }
                CompatSession compatSession = exoPlayerState.compatSession;
                ((SessionHolder) compatSession.impl).mediaSession.setActive(true);
                Iterator listenerIterator = ((ArrayList) compatSession.listeners).iterator();
                if (!listenerIterator.hasNext()) {
                    sessionImpl2.commands = player.getAvailableCommands();
                    sessionImpl2.onPlayerInfoChanged(player.getPlayerInfo());
                    return;
                } else {
                    throw com.google.android.gms.maps.model.SharedHelpers.unhandledListener(listenerIterator);
                }
            case 21:
                w_2 resultFuture = (w_2) owner;
                SessionResult sessionResult;
                try {
                    // A cancelled command is reported as new SessionResult(1) instead of
                    // propagating the cancellation.
                    sessionResult = (SessionResult) resultFuture.a;
                    Assert.checkNotNull(sessionResult, "SessionResult must not be null");
                } catch (CancellationException e) {
                    Assert.logWarning("Custom command cancelled", e);
                    sessionResult = new SessionResult(1);
                }
                Bundle bundle = sessionResult.extras;
                ((ResultReceiver) payload).send(sessionResult.resultCode, bundle);
                return;
            case 22:
                int sessionServiceState = MediaSessionService.t;
                SessionImpl sessionImpl3 = (SessionImpl) owner;
                PlaybackRequest controllerInfo = sessionImpl3.getControllerInfo();
                Intent intent = (Intent) payload;
                // Without controller info, one is built from the intent's component package. The
                // service class name is used when the intent has no component.
                if (controllerInfo == null) {
                    ComponentName component = intent.getComponent();
                    String packageName = component != null ? component.getPackageName() : "androidx.media3.session.MediaSessionService";
                    controllerInfo = new PlaybackRequest(new SessionToken(packageName, -1, -1), 1005000300, 7, false, null, Bundle.EMPTY);
                }
                // Returns if the session handled the button. Otherwise the intent is only logged.
                if (sessionImpl3.onMediaButtonEvent(controllerInfo, intent)) {
                    return;
                }
                Assert.logDebug("Ignored unrecognized media button intent.");
                return;
            case 23:
                int registryServiceState = MediaSessionService.t;
                HashMap hashMap = ((ControllerRegistry) owner).controllerFutures;
                SourceInfo sourceInfo = (SourceInfo) payload;
                // Removed from the map first, so the entry is gone on every path below.
                Future pendingFuture = (a0_2) hashMap.remove(sourceInfo);
                // cancel(false) returns false for a future that already completed or was
                // cancelled. Only then is a finished controller fetched and released.
                if (pendingFuture != null && !pendingFuture.cancel(false)) {
                    MediaControllerImpl releasedController;
                    try {
                        releasedController = (MediaControllerImpl) FutureUtils.getDone(pendingFuture);
                    } catch (CancellationException | ExecutionException e) {
                        Assert.logWarning("MediaController future failed (so we couldn't release it)", e);
                        // The owner's controller reference is cleared on every path, including a
                        // failed future.
                        sourceInfo.owner.controller = null;
                        return;
                    }
                    releasedController.release();
                }
                sourceInfo.owner.controller = null;
                return;
            case 24:
                SessionRegistry sessionRegistry = (SessionRegistry) owner;
                sessionRegistry.getClass();
                IBinder binder = ((GlideRegistry) payload).asBinder();
                MessageStore messageStore = sessionRegistry.connectedControllers;
                // A binder with no matching connected controller is ignored.
                PlaybackRequest matchingInfo = messageStore.getControllerInfo(binder);
                if (matchingInfo != null) {
                    messageStore.removeController(matchingInfo);
                    return;
                }
                return;
            case 25:
                ((SessionRegistry) owner).connectedControllers.releaseController((PlaybackRequest) payload);
                return;

// first commit, lines 660-682:
            case 27:
                ControllerHolder controllerHolder = (ControllerHolder) owner;
                PlayerEvent playerEvent = (PlayerEvent) payload;
                controllerHolder.getClass();
                synchronized (playerEvent) {
                }
                PlayerSession playerSession = controllerHolder.session;
                int sdkInt = TimeUtil.SDK_INT;
                Dispatcher dispatcher = playerSession.player.analyticsCollector;
                // The event is stamped with the period the queue is currently reading.
                dispatcher.sendEvent(dispatcher.createEventTime((MediaFiles) dispatcher.queueTracker.readingPeriodId), 1013, new SwitchAction(12));
                return;
            case 28:
                ResultEvent resultEvent = (ResultEvent) payload;
                PlayerHolder playerHolder = (PlayerHolder) ((CallbackDispatcher) owner).renderer;
                ControllerHolder eventHolder = playerHolder.eventHolder;
                Handler eventHandler = eventHolder.handler;
                // The event is dropped when the event holder has no handler.
                if (eventHandler != null) {
                    eventHandler.post(new HolderTask(eventHolder, resultEvent, 2));
                    return;
                }
                return;

// kinds 2, 4 and 5, which nothing makes (no RunnableTask is built with them; route.RouteHolder, route.RouteFragment, font.TypefaceTarget, search.MapHolder and search.ResultAdapter exist nowhere): their imports:
import android.graphics.Typeface;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.search.SKSearchResult;
import font.TypefaceTarget;
import helpers.AppUtils;
import java.util.List;
import route.RouteFragment;
import route.RouteHolder;
import search.MapHolder;
import search.ResultAdapter;
import app.support2.TripQueries;

// run's cases 2, 4 and 5:
            case 2:
                RouteHolder routeHolder = (RouteHolder) owner;
                SKRouteListener.SKRoutingErrorCode sKRoutingErrorCode = (SKRouteListener.SKRoutingErrorCode) payload;
                RouteFragment routeFragment = routeHolder.fragment;
                // When the fragment fails the validity check, the progress view and the message
                // are left alone.
                if (GuideDataUtils.isInvalid(routeFragment)) {
                    return;
                }
                View view = routeFragment.progressView;
                if (view != null) {
                    view.setVisibility(8);
                }
                String string = sKRoutingErrorCode == SKRouteListener.SKRoutingErrorCode.NO_RESULTS_FOUND ? routeFragment.getString(R.string.We_cannot_calculate_the_routing_between_the_specified_locations) : routeFragment.getString(R.string.We_cannot_calculate_the_routing_between_the_specified_locations);
                TripQueries.showMessage(routeFragment.getActivity(), 1, string);
                return;
            case 4:
                ((TypefaceTarget) owner).applyTypeface((Typeface) payload);
                return;
            case 5:
                MapHolder mapHolder = (MapHolder) owner;
                // Any exception during the UI updates is swallowed and this result list is
                // dropped.
                try {
                    if (GuideDataUtils.isInvalid(mapHolder)) {
                        return;
                    }
                    // The first list only fills the address field from its first entry. Every
                    // later list drives the suggestion adapter instead.
                    boolean resultsShown = mapHolder.initialResultHandled;
                    List list = (List) payload;
                    if (resultsShown) {
                        // An empty later list clears the suggestions and shows the panel. The
                        // selection view is shown only if an address result is stored as the
                        // address view's tag.
                        if (list.isEmpty()) {
                            mapHolder.resultsView.setAdapter(null);
                            mapHolder.panelView.setVisibility(0);
                            mapHolder.labelView.setVisibility(0);
                            mapHolder.buttonView.setVisibility(0);
                            mapHolder.selectionView.setVisibility(mapHolder.addressView.getTag() != null ? 0 : goneVisibility);
                        } else {
                            mapHolder.resultsView.setAdapter(new ResultAdapter(mapHolder, list));
                        }
                    } else {
                        if (list != null && !list.isEmpty()) {
                            SKSearchResult sKSearchResult = (SKSearchResult) list.get(0);
                            String str = sKSearchResult.c;
                            if (!AppUtils.isEmpty(str)) {
                                mapHolder.addressView.setTag(sKSearchResult);
                                AppUtils.setText(mapHolder.addressView, str);
                                mapHolder.resultsView.setAdapter(null);
                                // The panel is shown only if the input field already holds text.
                                if (!AppUtils.isEmpty(mapHolder.inputView.getText().toString())) {
                                    mapHolder.panelView.setVisibility(0);
                                    mapHolder.labelView.setVisibility(0);
                                    mapHolder.buttonView.setVisibility(0);
                                    mapHolder.selectionView.setVisibility(8);
                                }
                            }
                        }
                        // Set even for a null or empty first list, or a first entry with empty
                        // text, so the next list always takes the other branch.
                        mapHolder.initialResultHandled = true;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
