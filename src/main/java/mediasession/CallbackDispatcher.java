package mediasession;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import booking.BookingDetails;
import collect.ButtonList;
import collect.OverrideMap;
import core.CaptureSessionOpener;
import core.PlayerInfoHolder;
import core.SurfaceSessionOpener;
import events.ControllerEvent;
import fragments.FragmentHelper;
import futures.AsyncTransform;
import com.google.common.util.concurrent.Futures;
import futures.ImmediateFuture;
import futureutil.ImmediateFutures;
import handlers.ResultHandler;
import mediacommon.Commands;
import mediacommon.MediaItem;
import mediacommon.PlayerListener;
import mediacommon.Timeline;
import mediacommon.TimelineWindow;
import mediacommon.TrackGroup;
import mediacommon.TrackOverride;
import mediacommon.TrackParameters;
import mediacommon.TrackParametersBuilder;
import mediautil.ListenerEvent;
import mediautil.Logs;
import mediautil.MediaUtils;
import mediautil.ValueConsumer;
import models.QueueItem;
import org.json.JSONObject;
import results.ResultData;
import ui.BookingInfoDialog;
import work.FlagRunnable;
import work.ImmediateExecutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * One class serves many callback interfaces; kind picks the branch, and each branch casts target
 * and arg to the types its constructor call stored, so a mismatched kind fails with a
 * ClassCastException.
 */
public final class CallbackDispatcher implements ValueConsumer, SessionTask, ControllerUpdate, ListenerEvent, SessionOperation,
        ResultHandler, AsyncTransform, CallbackToFutureAdapter.Resolver {
    // selects which of the behaviours below this instance carries out
    public final int kind;
    public final Object target;
    public final Object arg;

    public CallbackDispatcher(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Kind 13 pairs an executor with the function that attachCompleter runs on it.
     */
    public CallbackDispatcher(ExecutorService executor, Function0 function) {
        this.kind = 13;
        this.target = executor;
        this.arg = (Lambda) function;
    }

    /**
     * The player argument is not stored; only the stub and the bundle are kept.
     */
    public CallbackDispatcher(SessionLegacyStub stub, SessionPlayer player, Bundle bundle) {
        this.kind = 3;
        this.target = stub;
        this.arg = bundle;
    }

    @Override
    public void run(ControllerInfo controller) {
        switch (this.kind) {
            case 3: {
                Bundle bundle = (Bundle) arg;
                SessionLegacyStub stub = (SessionLegacyStub) target;
                if (bundle == null) {
                    stub.getClass();
                    Bundle empty = Bundle.EMPTY;
                }
                stub.sessionImpl.handleConnect(controller);
                return;
            }
            // Removes the timeline item whose media ID matches; an empty or null ID only logs a
            // warning.
            default: {
                SessionLegacyStub stub = (SessionLegacyStub) target;
                stub.getClass();
                String mediaId = ((QueueItem) arg).mediaId;
                if (TextUtils.isEmpty(mediaId)) {
                    Logs.warn("onRemoveQueueItem(): Media ID shouldn't be null");
                } else {
                    PlayerWrapper player = stub.sessionImpl.player;
                    // Without command 17 the timeline is never read, and the warning below is
                    // logged instead.
                    if (player.hasCommand(17)) {
                        Timeline timeline = player.getTimeline();
                        TimelineWindow itemWindow = new TimelineWindow();
                        // Only the first matching window is removed, so later items with the same
                        // ID stay; with no match nothing is removed.
                        for (int i = 0; i < timeline.getWindowCount(); i++) {
                            if (TextUtils.equals(timeline.getWindow(i, itemWindow, 0L).mediaItem.mediaId, mediaId)) {
                                player.removeItem(i);
                                return;
                            }
                        }
                        return;
                    }
                    Logs.warn("Can't remove item by ID without COMMAND_GET_TIMELINE being available");
                }
                return;
            }
        }
    }

    @Override
    public void accept(Object obj) {
        int kind = this.kind;
        PlayerWrapper player = (PlayerWrapper) obj;
        switch (kind) {
            // Each override whose group ID is known to the stub is rebuilt against the mapped
            // group, but only when both groups have the same type; other overrides are kept
            // unchanged. With no overrides the parameters are passed on as they are.
            case 5: {
                SessionStub stub = (SessionStub) this.target;
                stub.getClass();
                TrackParameters params = (TrackParameters) arg;
                OverrideMap overrides = params.overrides;
                if (!overrides.isEmpty()) {
                    // Overrides are cleared first so that each one is added back exactly once,
                    // mapped or not.
                    TrackParametersBuilder builder = params.toBuilder().clearOverrides();
                    Iterator iterator = overrides.valueCollection().valueIterator();
                    while (iterator.hasNext()) {
                        TrackOverride override = (TrackOverride) iterator.next();
                        TrackGroup group = override.group;
                        TrackGroup mapped = (TrackGroup) stub.trackState.groupsById.get(group.id);
                        if (mapped != null && override.group.type == mapped.type) {
                            builder.addOverride(new TrackOverride(mapped, override.trackIndices));
                            continue;
                        }
                        builder.addOverride(override);
                    }
                    params = builder.build();
                }
                player.setParameters(params);
                return;
            }
            default: {
                // If the referenced session is absent or already released, the controller is not
                // refreshed.
                SessionImpl session = (SessionImpl) ((SessionStub) this.target).sessionRef.get();
                if (session != null && !session.isReleased()) {
                    session.refreshController((ControllerInfo) arg, false);
                }
                return;
            }
        }
    }

    @Override
    public com.google.common.util.concurrent.ListenableFuture apply(Object obj) {
        switch (kind) {
            case 10: {
                Void ignored = (Void) obj;
                CaptureSessionOpener opener = (CaptureSessionOpener) this.target;
                // The opener is started before arg is notified, and its ready future is returned.
                opener.begin();
                ((androidx.camera.core.impl.b1_2) arg).a();
                return opener.readyFuture();
            }
            // Checks the opened surfaces: an empty list fails with IllegalArgumentException, and a
            // null entry fails for the surface at the same index in arg, so arg must line up with
            // the list. For example, [a, null, c] reports arg.get(1). Only the first null is
            // reported.
            default: {
                List list = (List) obj;
                ((SurfaceSessionOpener) this.target).getClass();
                Objects.toString(list);
                int sdkInt = Build.VERSION.SDK_INT;
                ImmediateFuture future;
                if (list.isEmpty()) {
                    IllegalArgumentException e = new IllegalArgumentException("Unable to open capture session without surfaces");
                    future = new ImmediateFuture(e, 1);
                } else if (list.contains(null)) {
                    int indexOf = list.indexOf(null);
                    androidx.camera.core.impl.r0_2 surface = (androidx.camera.core.impl.r0_2) ((ArrayList) arg)
                            .get(indexOf);
                    androidx.camera.core.impl.p0_2 closed = new androidx.camera.core.impl.p0_2(surface, "Surface closed");
                    future = new ImmediateFuture(closed, 1);
                } else {
                    future = Futures.immediateFuture(list);
                }
                return future;
            }
        }
    }

    @Override
    public void onResult(ResultData result) {
        BookingDetails details = (BookingDetails) result;
        boolean mainUser = details.mainUser;
        String userInfo = details.userInfo.toString();
        // True only when transport_type equals "Car" in any case; a missing key gives an empty
        // string and so false.
        boolean carMode = "Car".equalsIgnoreCase(((JSONObject) target).optString("transport_type"));
        String tag = BookingInfoDialog.class.toString();
        androidx.fragment.app.FragmentManager manager = (androidx.fragment.app.FragmentManager) arg;
        // Any dialog already shown under this tag is removed first, so at most one is shown.
        FragmentHelper.removeFragment(manager, tag);
        BookingInfoDialog dialog = new BookingInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("userInfos", userInfo);
        bundle.putString("reservation_reference", details.reservationReference);
        bundle.putBoolean("isMainUser", mainUser);
        bundle.putBoolean("isFlightMode", details.flightMode);
        bundle.putBoolean("isCarMode", carMode);
        dialog.setArguments(bundle);
        dialog.show(manager, BookingInfoDialog.class.toString());
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The cancellation listener sets this flag, and the task checks it before running the
        // function, so work cancelled before it starts never runs.
        AtomicBoolean cancelled = new AtomicBoolean(false);
        completer.addCancellationListener(new FlagRunnable(cancelled, 1), ImmediateExecutor.INSTANCE);
        TaskRunnable runnable = new TaskRunnable(cancelled, completer, (Function0) (Lambda) arg);
        ((ExecutorService) target).execute(runnable);
        return Unit.INSTANCE;
    }

    @Override
    public void update(MediaControllerImpl controller) {
        Object target = this.target;
        Object arg = this.arg;
        switch (this.kind) {
            // While requests are still pending, incoming info is merged into the stashed info
            // instead of being applied; it is applied once no requests remain.
            case 1:
                if (controller.isConnected()) {
                    PlayerInfo pending = controller.pendingPlayerInfo;
                    BundlingExclusions exclusions = (BundlingExclusions) arg;
                    PlayerInfo info = (PlayerInfo) target;
                    if (pending != null) {
                        BundlingExclusions pendingExclusions = controller.pendingBundlingExclusions;
                        // Merging into the stash needs both the stashed info and its exclusions;
                        // otherwise the incoming info replaces the stash.
                        if (pendingExclusions != null) {
                            Pair pair = SessionUtils.mergePlayerInfo(pending, pendingExclusions, info, exclusions,
                                    controller.availableCommands);
                            info = (PlayerInfo) pair.first;
                            exclusions = (BundlingExclusions) pair.second;
                        }
                    }
                    Integer none = null;
                    // The stash is cleared first and set again only while requests remain, so it
                    // never keeps out-of-date info.
                    controller.pendingPlayerInfo = null;
                    controller.pendingBundlingExclusions = null;
                    if (!controller.pendingRequests.isEmpty()) {
                        controller.pendingPlayerInfo = info;
                        controller.pendingBundlingExclusions = exclusions;
                    } else {
                        PlayerInfo old = controller.playerInfo;
                        PlayerInfo merged = (PlayerInfo) SessionUtils.mergePlayerInfo(old, BundlingExclusions.NONE, info,
                                exclusions, controller.availableCommands).first;
                        controller.playerInfo = merged;
                        // Each reason is null when its part did not change, so listeners hear only
                        // about real changes; for example, equal old and new position infos give
                        // no discontinuity reason.
                        Integer discontinuityReason = old.oldPositionInfo.equals(info.oldPositionInfo)
                                && old.newPositionInfo.equals(info.newPositionInfo) ? null
                                : Integer.valueOf(merged.discontinuityReason);
                        MediaItem oldItem = old.getCurrentMediaItem();
                        MediaItem newItem = merged.getCurrentMediaItem();
                        int sdkLevel = MediaUtils.SDK_LEVEL;
                        Integer transitionReason = !Objects.equals(oldItem, newItem)
                                ? Integer.valueOf(merged.mediaItemTransitionReason) : null;
                        Integer timelineReason = !old.timeline.equals(merged.timeline)
                                ? Integer.valueOf(merged.timelineChangeReason) : null;
                        int oldReason = old.playWhenReadyChangeReason;
                        int newReason = merged.playWhenReadyChangeReason;
                        // The play-when-ready reason is sent when either the reason or the flag
                        // changed.
                        controller.notifyPlayerInfoChanged(old, merged, timelineReason,
                                oldReason != newReason || old.playWhenReady != merged.playWhenReady
                                        ? Integer.valueOf(newReason) : none,
                                discontinuityReason, transitionReason);
                    }
                }
                return;
            // Session player commands and session commands are updated only when one of them
            // differs; otherwise nothing is posted.
            default:
                if (controller.isConnected()) {
                    Commands currentCommands = controller.sessionPlayerCommands;
                    int sdkLevel = MediaUtils.SDK_LEVEL;
                    Commands newCommands = (Commands) arg;
                    boolean sameCommands = Objects.equals(currentCommands, newCommands);
                    SessionCommands currentSessionCommands = controller.sessionCommands;
                    SessionCommands newSessionCommands = (SessionCommands) target;
                    boolean sameSessionCommands = Objects.equals(currentSessionCommands, newSessionCommands);
                    if (!sameCommands || !sameSessionCommands) {
                        controller.sessionCommands = newSessionCommands;
                        boolean layoutChanged = false;
                        boolean commandsChanged;
                        if (!sameCommands) {
                            controller.sessionPlayerCommands = newCommands;
                            Commands previous = controller.availableCommands;
                            // Available commands are the new session player commands intersected
                            // with the player commands, and they must be updated before the layout
                            // below is resolved from them.
                            commandsChanged = !(controller.availableCommands = MediaControllerImpl
                                    .intersectCommands(newCommands, controller.playerCommands)).equals(previous);
                        } else {
                            commandsChanged = false;
                        }
                        // The layout is recomputed only when session commands or available
                        // commands changed, and an event is posted only if the result differs.
                        if (!sameSessionCommands || commandsChanged) {
                            ButtonList previousLayout = controller.customLayout;
                            layoutChanged = !(controller.customLayout = MediaControllerImpl.resolveCustomLayout(
                                    controller.mediaButtonPreferences, controller.commandButtons, newSessionCommands,
                                    controller.availableCommands)).equals(previousLayout);
                        }
                        if (commandsChanged) {
                            ListenerTask task = new ListenerTask(controller, 13);
                            controller.listeners.queueEvent(13, task);
                        }
                        ControllerListenerHub hub = controller.listenerHub;
                        if (!sameSessionCommands) {
                            hub.post(new ControllerEvent(controller, newSessionCommands));
                        }
                        if (layoutChanged) {
                            hub.post(new ControllerEvent(controller, 26));
                        }
                    }
                }
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        // The current item is read when the listener is invoked, not when the event was created.
        PlayerListener listener = (PlayerListener) obj;
        MediaItem item = ((PlayerInfo) ((PlayerInfoHolder) target).playerInfo).getCurrentMediaItem();
        listener.onItemTransition((Integer) arg, item);
    }

    @Override
    public Object execute(SessionImpl session, ControllerInfo controller, int sequence) {
        switch (kind) {
            case 7:
                return session.isReleased() ? ImmediateFutures.of(new SessionResult(-100))
                        : MediaUtils.chain((com.google.common.util.concurrent.ListenableFuture) ((SessionOperation) target).execute(session, controller, sequence),
                        new androidx.camera.core.impl.s0(session, controller, (CommandSender) arg, 25));
            default:
                return session.isReleased() ? ImmediateFutures.of(new SessionResult(-100))
                        : MediaUtils.chain((com.google.common.util.concurrent.ListenableFuture) ((SessionOperation) target).execute(session, controller, sequence),
                        new androidx.camera.core.impl.s0(session, controller, (LegacyCommandSender) arg, 26));
        }
    }
}
