package mediasession;

// The first commit's CallbackDispatcher.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 10-36:
import booking.BookingDetails;
import collect.ButtonList;
import collect.OverrideMap;
import core.CaptureSessionOpener;
import core.PlayerInfoHolder;
import core.SurfaceSessionOpener;
import events.ControllerEvent;
import fragments.FragmentHelper;
import futures.AsyncTransform;
import futures.FutureUtils;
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

// first commit, lines 38-52:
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

// first commit, lines 72-134:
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

