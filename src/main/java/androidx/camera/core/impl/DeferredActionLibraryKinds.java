package androidx.camera.core.impl;

// The first commit's d1_2.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 84-93:
    /**
     * Always selects case 26; the controller, the action and the extras become b, c and d.
     */
    public d1_2(final mediasession.ControllerRegistry registry, final mediasession.MediaControllerImpl controller, final String action, final Bundle extras) {
        this.a = 26;
        this.b = controller;
        this.c = action;
        this.d = extras;
    }


// first commit, lines 97-201:
            // c may be null and is then skipped; d is always passed on.
            case 0: {
                final androidx.lifecycle.b0_2 liveData = (androidx.lifecycle.f0_2) ((helpers.LiveDataObserver) this.b).liveData;
                final e1_2 surfaceChangeObserver = (e1_2) this.c;
                if (surfaceChangeObserver != null) {
                    liveData.j(surfaceChangeObserver);
                }
                liveData.f((e1_2) this.d);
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


// first commit, lines 263-289:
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


// first commit, lines 319-446:
            case 20: {
                // Completes c from d applied to the result of b.
                final com.google.common.util.concurrent.a0_2 input = (com.google.common.util.concurrent.a0_2) this.b;
                final com.google.common.util.concurrent.p_2 output = (com.google.common.util.concurrent.h0_2) this.c;
                final com.google.common.util.concurrent.r_2 function = (com.google.common.util.concurrent.r_2) this.d;
                Object uninterruptibly;
                try {
                    // Waits without being interrupted, so this must run only after b is done or on
                    // a thread that may block.
                    uninterruptibly = futures.FutureUtils.getUninterruptibly(input);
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


// first commit, lines 465-592:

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
                        com.google.common.util.concurrent.a0_2 resultFuture;
                        if (connection.isConnected()) {
                            resultFuture = connection.sendCustomCommand(sessionCommand, empty);
                        }
                        else {
                            // If the connection dropped before sending, the result is a
                            // SessionResult with code -100 and nothing is sent.
                            resultFuture = futures.FutureUtils.wrapOptional(new SessionResult(-100));
                        }
                        final callbacks.CommandResultCallback resultCallback = new callbacks.CommandResultCallback(action, 1);
                        final com.google.common.util.concurrent.s_2 directExecutor = com.google.common.util.concurrent.s_2.INSTANCE;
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
