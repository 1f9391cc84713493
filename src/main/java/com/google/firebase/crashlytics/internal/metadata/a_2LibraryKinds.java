/*
 * Holds an integer tag and four untyped object slots, and on run performs one of many unrelated
 * deferred tasks chosen by that tag. The tasks include user metadata updates, a Firestore query
 * step, transport event scheduling, camera request updates, surface cleanup, media session
 * connection, notification and queue handling, audio track release, capture callback forwarding
 * and work rescheduling. Each constructor fills the slots c, d, b and e, and run casts them back
 * to the types its branch expects. Because a slot's meaning depends entirely on the tag, the
 * constructor and tag a caller uses must match the branch that will read them. Any tag without its
 * own case, including 18, runs the default branch.
 */
package com.google.firebase.crashlytics.internal.metadata;

// The first commit's a_2.java, whole and unchanged: a Runnable into which the shrinker merged libraries'
// internals (Crashlytics' metadata, Firestore's client, the transport scheduler, WorkManager, media3's
// session) by tag. Nothing in the program makes an a_2 (only another library piece does), so it stands here
// as a library copy and this file stays on the exclude list.

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.AudioTrack;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import androidx.camera.core.impl.d1_2;
import androidx.camera.core.impl.i1_2;
import androidx.camera.core.impl.s0;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.impl.WorkDatabase;

import transport.SubjectEntry;

import cameracore.CameraRequest;
import cameracore.FrameSource;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;

import runtime.TransportContext;
import runtime.TransportEvent;

import app.messages.WorkGenerationalId;
import app.messages.MessageStore;

import converters.MediaItemConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import app.ui3.CallbackDispatcher;

import media.MediaItem;

import entries.CityEntry;

import guards.CityTaskFactory2;

import app.ui.runnable.RunnableTask;

import processing.SurfaceProcessor;

import mediasession.ConnectionResult;
import mediasession.ConnectionState;
import mediasession.ConnectionStateBinder;
import mediasession.ControllerCallback;
import mediasession.ControllerCallbackWrapper;
import mediasession.ControllerFuture;
import mediasession.ControllerInfo;
import mediasession.ControllerListener;
import mediasession.ControllerWrapper;
import mediasession.InProcessCallback;
import mediasession.LegacyStub;
import mediasession.MediaSessionHandle;
import mediasession.PendingCommand;
import mediasession.PlayerInfo;
import mediasession.PlayerTask;
import mediasession.PlayerWrapper;
import mediasession.QueueConversions;
import mediasession.SessionHolder;
import mediasession.SessionImpl;
import mediasession.SessionNotificationManager;
import mediasession.SessionStub;

import audio.AudioReleaseTracker;

import compat.QueueDescription;
import compat.QueueEntry;
import compat.SessionCompatImpl;


import util.Assert;
import util.FutureConsumer;

import app.helpers2.ExecutionListener;
import work.WorkScheduling;

import config.WorkConfiguration;

import scheduler.EventScheduler;

import backends.Backend;

import decoration.DecoratingBackend;

import store.EventStore;

import forwarding.RequestForwarder;

import legacy.QueueCallback;

import capture.CaptureCallbackWrapper;

import sync.Signal;

import output.AudioTrackConfig;

public final class a_2 implements Runnable {
  /**
   * Dispatch tag, fixed at construction; run switches on it exactly once per call.
   */
  public final int a;
  /**
   * The slots c, d, b and e have no fixed type; each case of run casts them differently, so a
   * wrong pairing fails with ClassCastException only when run executes.
   */
  public final Object c;
  public final Object d;
  public final Object b;
  public final Object e;

  /**
   * Sets tag 1 and fills the slots the way case 1 reads them: c is the client, d the query, b the
   * list and e the completion source.
   */
  public a_2(FirestoreClient firestoreClient,
             Query query,
             List list,
             TaskCompletionSource taskCompletionSource) {
    this.a = 1;
    this.c = firestoreClient;
    this.d = query;
    this.b = list;
    this.e = taskCompletionSource;
  }

  /**
   * Slot order differs from parameter order: target goes to c, firstArg to d, fourthArg to e and
   * thirdArg to b. Callers must therefore pass arguments in the positions the chosen case reads,
   * for example for tag 2 d must hold the TransportContext, e the SubjectEntry callback and b the
   * TransportEvent.
   */
  public a_2(Object target, Object firstArg, Object fourthArg, Object thirdArg, int tag) {
    this.a = tag;
    this.c = target;
    this.d = firstArg;
    this.e = fourthArg;
    this.b = thirdArg;
  }

  /**
   * Tag 18 has no case label, so run takes the default branch, which reads b as the listener list,
   * c as the generational id, d as the configuration and e as the database.
   */
  public a_2(List list, WorkGenerationalId generationalId, WorkConfiguration configuration, WorkDatabase workDatabase) {
    this.a = 18;
    this.b = list;
    this.c = generationalId;
    this.d = configuration;
    this.e = workDatabase;
  }

  public a_2(
          SessionNotificationManager manager,
          MediaSessionHandle session,
          String action,
          Bundle extras,
          ControllerWrapper controller) {
    // Tag 7; case 7 reads c as the manager, d as the action, e as the extras and b as the
    // controller.
    this.a = 7;
    this.c = manager;
    this.d = action;
    this.e = extras;
    this.b = controller;
  }

  @Override
  public final void run() {
    // the tag chosen at construction selects which deferred task runs
    switch (a) {
      case 0:
        // Passes the instance held in c as the first argument of the static helper, followed by d,
        // e and b in that order.
        UserMetadata.c((UserMetadata) c, (String) this.d, (Map) e, (List) this.b);
        return;
      case 1: {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) e;
        FirestoreClient.k((FirestoreClient) c, (Query) this.d, (List) this.b, taskCompletionSource);
        return;
      }
      case 2: {
        TransportContext transportContext = (TransportContext) this.d;
        String backendName = transportContext.backendName;
        SubjectEntry callback = (SubjectEntry) e;
        TransportEvent event = (TransportEvent) this.b;
        EventScheduler scheduler = (EventScheduler) c;
        Logger logger = EventScheduler.LOGGER;
        try {
          // A backend name that is not registered is not thrown as an error; the callback receives
          // an IllegalArgumentException carrying the same message that is logged.
          Backend backend = scheduler.backendRegistry.get(backendName);
          if (backend == null) {
            String message = "Transport backend '" + backendName + "' is not registered";
            logger.warning(message);
            callback.onComplete(new IllegalArgumentException(message));
          } else {
            // The registered backend must be a DecoratingBackend; otherwise the cast throws, and
            // the catch below reports that exception to the callback.
            TransportEvent decorated = ((DecoratingBackend) backend).decorate(event);
            CityTaskFactory2 guard = scheduler.guard;
            // The decorated event is wrapped in an s0 with tag 6 and run through the scheduler's
            // guard. The callback gets a null result only after runGuarded returns without
            // throwing.
            s0 task = new s0(scheduler, transportContext, decorated, 6);
            ((EventStore) guard).runGuarded(task);
            callback.onComplete(null);
          }
        } catch (Exception ex) {
          // Every exception from the lookup, cast, decoration or guarded run is logged by message
          // and then passed to the callback instead of escaping run.
          logger.warning("Error scheduling event " + ex.getMessage());
          callback.onComplete(ex);
        }
        return;
      }
      case 3: {
        CameraRequest request = (CameraRequest) this.d;
        Map map = (Map) e;
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.b;
        RequestForwarder forwarder = (RequestForwarder) c;
        // Only RuntimeException is caught, and it completes the future exceptionally, so the
        // waiting side sees the failure instead of a completer that is never set.
        try {
          forwarder.delegate.update(request, map);
          completer.set(null);
        } catch (RuntimeException runtimeException) {
          completer.setException(runtimeException);
        }
        return;
      }
      case 4: {
        CameraRequest request = (CameraRequest) this.d;
        Map map = (Map) e;
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) this.b;
        CityEntry entry = (CityEntry) c;
        try {
          // Same steps as case 3, but the delegate comes from a CityEntry held in c.
          entry.delegate.update(request, map);
          completer.set(null);
        } catch (RuntimeException runtimeException) {
          completer.setException(runtimeException);
        }
        return;
      }
      case 5: {
        SurfaceProcessor processor = (SurfaceProcessor) c;
        int sdkInt = Build.VERSION.SDK_INT;
        s0 closer = processor.pendingCloser;
        // Runs the pending closer and then clears it, so a later run does not invoke the same
        // closer twice.
        if (closer != null) {
          closer.b();
          processor.pendingCloser = null;
        }
        ((Surface) this.d).release();

        // Compares by reference. The pending future is cleared only if it is still the one
        // captured here, so a newer one stored after this task was created is left in place;
        // pendingRequest is checked the same way.
        if (processor.pendingFuture == (ListenableFuture) e) {
          processor.pendingFuture = null;
        }
        if (processor.pendingRequest == (FrameSource) this.b) {
          processor.pendingRequest = null;
        }
        return;
      }
      case 6: {
        MessageStore messageStore = (MessageStore) c;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.d;
        PendingCommand command = (PendingCommand) e;
        AtomicBoolean skipped = (AtomicBoolean) this.b;
        // The flag check and the drain happen under the store's lock. If the flag in d is already
        // set, the command is not drained and the flag in b records that it was skipped.
        synchronized (messageStore.lock) {
          if (!atomicBoolean.get()) {
            messageStore.drainCommands(command);
          } else {
            skipped.set(true);
          }
        }
        return;
      }
      case 7: {
        SessionNotificationManager manager = (SessionNotificationManager) c;
        // null check on the notification provider
        manager.notificationProvider.getClass();
        // The actual notification work runs later on the manager's main executor, with the
        // controller, action and extras captured here.
        d1_2 task = new d1_2(manager, (ControllerWrapper) this.b, (String) this.d, (Bundle) e);
        manager.mainExecutor.execute(task);
        return;
      }
      case 8: {
        Future controllerFuture = (ControllerFuture) this.d;
        ControllerListener listener = (ControllerListener) e;
        MediaSessionHandle sessionInfo = (MediaSessionHandle) this.b;
        SessionNotificationManager manager = (SessionNotificationManager) c;
        try {
          // A zero timeout means the controller future must already be complete. If it is not, the
          // TimeoutException takes the catch branch and the session is removed.
          ControllerWrapper session = (ControllerWrapper) controllerFuture.get(0L, TimeUnit.MILLISECONDS);
          ControllerWrapper connected = manager.getConnectedController(sessionInfo);
          boolean showNotification = false;
          // The notification is updated only when a connected controller exists, its timeline is
          // non-empty and its playback state is not 1.
          if (connected != null && !connected.getCurrentTimeline().isEmpty()
                  && connected.getPlaybackState() != 1) {
            showNotification = true;
          }
          if (showNotification) {
            listener.service.updateNotification(listener.session, false);
          }
          session.addListener(listener);
        } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException ex) {
          manager.service.removeSession(sessionInfo);
        }
        return;
      }
      case 9: {
        QueueCallback queueCallback = (QueueCallback) c;
        // Each finished bitmap load bumps the shared counter, and only the run whose count reaches
        // the number of media items builds the queue. With 3 items, the first two runs return here
        // and the third builds the queue.
        int completed = ((AtomicInteger) this.d).incrementAndGet();
        ArrayList mediaItems = (ArrayList) e;
        if (completed == mediaItems.size()) {
          ArrayList queue = new ArrayList<>();
          // Walks the bitmap futures in b and indexes the media items in e with the same index, so
          // both lists must have the same length.
          for (int index = 0; index < ((ArrayList) this.b).size(); index++) {
            ListenableFuture bitmapFuture = (ListenableFuture) ((ArrayList) this.b).get(index);
            Bitmap bitmap = null;
            // A null future means no artwork. A cancelled or failed future is logged under
            // Assert.LOCK and also yields a null bitmap, so one bad image does not abort the
            // queue.
            if (bitmapFuture != null) {
              try {
                bitmap = (Bitmap) com.google.common.util.concurrent.Uninterruptibles.getUninterruptibly(bitmapFuture);
              } catch (CancellationException | ExecutionException ex) {
                synchronized (Assert.LOCK) {
                  Assert.logError("Failed to get bitmap", ex);
                }
                bitmap = null;
              }
            }
            QueueDescription description = QueueConversions.convertToDescription((MediaItem) mediaItems.get(index), bitmap);
            // Inside this loop the index is never -1, so the queue id is simply the position; the
            // item at index 2 gets id 2.
            long queueId = index == -1 ? -1L : index;
            queue.add(new QueueEntry(null, description, queueId));
          }
          LegacyStub.setQueue(((LegacyStub) queueCallback.stub).sessionCompat, queue);
        }
        return;
      }
      case 10: {
        // The connection result is stored before the signal opens, so a thread released by the
        // signal reads the result, not an empty reference.
        ConnectionResult result = ((SessionHolder) c).sessionImpl.onConnect((ControllerInfo) e);
        ((AtomicReference) this.d).set(result);
        ((Signal) this.b).open();
        return;
      }
      case 11: {
        ControllerInfo controllerInfo = (ControllerInfo) this.d;
        SessionImpl session2 = (SessionImpl) e;
        ControllerCallback callback = (ControllerCallback) this.b;
        SessionStub stub = (SessionStub) c;
        MessageStore after = stub.controllerStore;
        boolean connected = false;
        try {
          // The controller is removed from the pending set first, whatever the outcome of the
          // connection.
          stub.pendingControllers.remove(controllerInfo);
          // For a released session the whole block is skipped, and the code after the try sends
          // onDisconnected.
          if (!session2.isReleased()) {
            ControllerCallbackWrapper onlyNonNull = (ControllerCallbackWrapper) controllerInfo.callback;
            Assert.checkNotNull(onlyNonNull);
            IBinder binder = onlyNonNull.controller.asBinder();
            ConnectionResult result = session2.onConnect(controllerInfo);
            // A repeated connection request only logs a warning; registration still proceeds and
            // replaces the controller's commands with the new result's.
            if (after.containsSession(controllerInfo)) {
              Assert.logWarning("Controller " + controllerInfo + " has sent connection request multiple times");
            }
            after.register(binder, controllerInfo, result.availableSessionCommands, result.availablePlayerCommands);
            i1_2 sessionBinder = after.getSessionBinder(controllerInfo);
            // If no binder was registered for this controller, the request is dropped with a
            // warning and the controller is later told it is disconnected.
            if (sessionBinder == null) {
              Assert.logWarning("Ignoring connection request from unknown controller info");
            } else {
              PlayerWrapper player = session2.playerWrapper;
              PlayerInfo playerInfo = stub.preparePlayerInfo(player.snapshotPlayerInfo());
              MediaSession.Token token =
                      (MediaSession.Token) ((SessionCompatImpl) session2.legacyStub.sessionCompat.impl).token.inner;
              MediaItemConverter layout = result.customLayout;
              // Values from the connection result take priority; a null layout or null button
              // preferences falls back to the session's own defaults.
              if (layout == null) {
                layout = session2.customLayout;
              }
              MediaItemConverter preferences = result.buttonPreferences;
              if (preferences == null) {
                preferences = session2.buttonPreferences;
              }
              ConnectionState state = new ConnectionState(
                      1005000300,
                      4,
                      stub,
                      null,
                      layout,
                      preferences,
                      session2.sessionActivity,
                      result.availableSessionCommands,
                      result.availablePlayerCommands,
                      player.getAvailableCommands(),
                      session2.sessionToken.impl.getExtras(),
                      session2.sessionExtras,
                      playerInfo,
                      token
              );
              // The release state is checked again because the session can be released while the
              // connection state is being assembled.
              if (!session2.isReleased()) {
                try {
                  int sequenceNumber = sessionBinder.A();
                  Bundle bundle;
                  // An in-process callback receives the state object wrapped in a binder inside
                  // the bundle. Other callbacks receive a bundle serialized for the controller's
                  // interface version.
                  if (callback instanceof InProcessCallback) {
                    bundle = new Bundle();
                    bundle.putBinder(ConnectionState.BINDER_KEY, new ConnectionStateBinder(state));
                  } else {
                    bundle = state.toBundle(controllerInfo.interfaceVersion);
                  }
                  callback.onConnected(sequenceNumber, bundle);
                  connected = true;
                } catch (RemoteException ignored) {
                }
                if (connected && (!session2.restrictSystemUi || !SessionImpl.isSystemUiController(controllerInfo))) {
                  // null check on the session callback
                  session2.callback.getClass();
                }
                // Only a successful onConnected returns early; every other path through this case
                // ends by calling onDisconnected.
                if (connected) {
                  return;
                }
              }
            }
          }
        } catch (Throwable t) {
          if (!connected) {
            try {
              callback.onDisconnected();
            } catch (RemoteException ignored) {
            }
          }
          throw t;
        }
        try {
          callback.onDisconnected();
        } catch (RemoteException ignored) {
        }
        return;
      }
      case 12: {
        FutureConsumer consumer = (FutureConsumer) e;
        ListenableFuture future = (ListenableFuture) this.b;
        boolean released = ((SessionImpl) c).isReleased();
        SettableFuture resultFuture = (SettableFuture) this.d;
        // A released session completes the result with null without calling the consumer.
        // Otherwise any throwable from the consumer completes the result exceptionally, so
        // resultFuture is completed on every path.
        if (released) {
          resultFuture.set(null);
        } else {
          try {
            consumer.accept(future);
            resultFuture.set(null);
          } catch (Throwable t) {
            resultFuture.setException(t);
          }
        }
        return;
      }
      case 13: {
        SessionImpl session = (SessionImpl) c;
        // The player task is skipped entirely once the session has been released.
        if (!session.isReleased()) {
          PlayerWrapper player = session.playerWrapper;
          ((PlayerTask) this.d).execute(player, (ControllerInfo) e, (List) this.b);
        }
        return;
      }
      case 14: {
        AudioTrack audioTrack = (AudioTrack) c;
        CallbackDispatcher callbackDispatcher = (CallbackDispatcher) this.d;
        Handler handler = (Handler) e;
        AudioTrackConfig config = (AudioTrackConfig) this.b;
        try {
          // Flush and release sit in a try so the finally block still notifies listeners and
          // decrements the counter if either call throws.
          audioTrack.flush();
          audioTrack.release();
        } finally {
          // The callback is posted only when a dispatcher is present and the handler's looper
          // thread is still alive.
          if (callbackDispatcher != null && handler.getLooper().getThread().isAlive()) {
            handler.post(new RunnableTask(callbackDispatcher, config, 28));
          }
          synchronized (AudioReleaseTracker.releaseLock) {
            // The shared count of pending releases is decremented under the lock, and the release
            // that brings it from 1 to 0 shuts down the executor and clears it.
            if (--AudioReleaseTracker.pendingReleaseCount == 0) {
              AudioReleaseTracker.releaseExecutor.shutdown();
              AudioReleaseTracker.releaseExecutor = null;
            }
          }
        }
        return;
      }
      case 15: {
        // Cases 15 to 17 forward one capture event to the wrapped callback: d is the session, e
        // the request, and b the result, partial result or failure.
        CaptureCallbackWrapper viewWrapper = (CaptureCallbackWrapper) c;
        ((CameraCaptureSession.CaptureCallback) viewWrapper.callback)
                .onCaptureCompleted((CameraCaptureSession) this.d, (CaptureRequest) e, (TotalCaptureResult) this.b);
        return;
      }
      case 16: {
        CaptureCallbackWrapper viewWrapper2 = (CaptureCallbackWrapper) c;
        ((CameraCaptureSession.CaptureCallback) viewWrapper2.callback)
                .onCaptureProgressed((CameraCaptureSession) this.d, (CaptureRequest) e, (CaptureResult) this.b);
        return;
      }
      case 17: {
        CaptureCallbackWrapper viewWrapper3 = (CaptureCallbackWrapper) c;
        ((CameraCaptureSession.CaptureCallback) viewWrapper3.callback)
                .onCaptureFailed((CameraCaptureSession) this.d, (CaptureRequest) e, (CaptureFailure) this.b);
        return;
      }

      default: {
        List executionListeners = (List) this.b;
        // Each listener cancels the work spec named by the generational id in c, and only after
        // that is the work scheduled again with the configuration, database and the same
        // listeners.
        for (ExecutionListener x : (List<ExecutionListener>) executionListeners) {
          x.cancel(((WorkGenerationalId) c).workSpecId);
        }

        WorkScheduling.schedule((WorkConfiguration) this.d, (WorkDatabase) e, executionListeners);
        return;
      }
    }
  }
}
