package app.dispatch3;

import java.io.IOException;

import accessibility.CaptureCallback;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.RemoteException;
import android.view.Surface;
import androidx.camera.core.impl.a1_2;
import app.map.marker.MarkerMapFragment;
import app.media.masking.MaskingSource;
import app.media.masking.SourceInfo;
import capture.CaptureSession;
import capture.ImageRelay;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.search.SearchBar;
import androidx.media3.common.util.Consumer;
import common.Assert;
import androidx.media3.common.util.ListenerSet;
import frames.ImageFrame;
import jobs.SessionTask;
import media.Log2;
import mediasession.AudioPlayer;
import mediasession.ConnectionListener;
import mediasession.ControllerCallback;
import mediasession.ControllerHolder;
import mediasession.MediaItemData;
import mediasession.PlaybackRequest;
import mediasession.PlayerUtil;
import mediasession.ResultUtils;
import mediasession.SessionImpl;
import mediasession.SessionListener;
import mediasession.SessionPosition;
import playback.VideoPlayer;

/**
 * CallbackHandler's roles that nothing in the program makes, moved here unchanged with the
 * interfaces declared for them: copies of media3's session internals (a controller's surface, its
 * position and connection result, a listener set's masking source, a session's command dispatch),
 * CameraX's capture session and image relay, a map click of a marker screen that has none, and a
 * search bar's touch exploration. The file stays on the exclude list.
 */
public final class CallbackHandlerLibraryKinds implements ListenerSet.Event, SessionListener, Consumer, ConnectionListener, ControllerCallback, CaptureCallback, GoogleMap.OnMapClickListener, androidx.concurrent.futures.l_2, androidx.camera.core.impl.z0_2 {
    public final int id;
    public final Object target;

    /**
     * Only the masking source is kept. Id 0 makes invoke copy its kind into the registry.
     */
    public CallbackHandlerLibraryKinds(StateKey stateKey, SourceInfo sourceInfo, MaskingSource maskingSource, IOException e, boolean z) {
        this.id = 0;
        this.target = maskingSource;
    }

    /**
     * Id 1 makes invoke do nothing but null-check the registry.
     */
    public CallbackHandlerLibraryKinds(StateKey stateKey, Object obj, long j) {
        this.id = 1;
        this.target = obj;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        AudioPlayer audioPlayer = (AudioPlayer) obj;
        Surface surface = (Surface) this.target;
        audioPlayer.verifyState();
        VideoPlayer player = audioPlayer.player;
        player.checkThread();
        // The old surface is detached before the new one is set. A null surface gives a size of 0
        // by 0; a non-null one passes -1 for both.
        player.detachSurface();
        player.setSurface(surface);
        int i = surface == null ? 0 : -1;
        player.setSurfaceSize(i, i);
    }

    @Override // androidx.camera.core.impl.z0_2
    public void c(a1_2 imageProxy) {
        ImageRelay streamSharing = (ImageRelay) this.target;
        streamSharing.getClass();
        try {
            ImageFrame image = imageProxy.d();
            // A null frame is skipped.
            if (image != null) {
                streamSharing.sink.offer(image);
            }
        } catch (IllegalStateException e) {
            e.getMessage();
            int i = Build.VERSION.SDK_INT;
        }
    }

    @Override // mediasession.ControllerCallback
    public void dispatch(AudioPlayer audioPlayer, PlaybackRequest playbackRequest) {
        ((Consumer) this.target).accept(audioPlayer);
    }

    @Override // androidx.concurrent.futures.l_2
    public Object h(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        CaptureSession session = (CaptureSession) this.target;
        session.getClass();
        // The work runs on the session's executor, and the completer is handed to that task.
        session.executor.execute(new SessionTask(session, completer, 2));
        return "updateSessionConfigAsync";
    }

    @Override // mediasession.SessionListener
    public void execute(ControllerHolder controllerHolder) {
        // Id 2 applies a position only when connected, nothing is pending, and the new time is
        // strictly later and compatible. Otherwise the call is dropped.
        switch (this.id) {
            case 2:
                if (controllerHolder.isConnected()) {
                    boolean b = controllerHolder.pendingItems.isEmpty();
                    if (b) {
                        SessionPosition current = controllerHolder.playerState.position;
                        SessionPosition position = (SessionPosition) this.target;
                        if (current.time < position.time && PlayerUtil.isCompatible(position, current)) {
                            controllerHolder.playerState = controllerHolder.playerState.withPosition(position);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Every id other than 2 treats target as a connection result.
                s5.i connectionRequest = (s5.i) this.target;
                // Only the first result is taken. A second one logs a warning and calls T instead.
                if (controllerHolder.sessionBinder == null) {
                    controllerHolder.sessionBinder = connectionRequest.c;
                    controllerHolder.sessionCommands = connectionRequest.e;
                    controllerHolder.baseCommands = connectionRequest.f;
                    controllerHolder.extraCommands = connectionRequest.g;
                    // The merge must follow the base and extra assignments, and resolve needs the
                    // merged value.
                    Log2 merged = ControllerHolder.merge(controllerHolder.baseCommands, controllerHolder.extraCommands);
                    controllerHolder.mergedCommands = merged;
                    controllerHolder.mediaItems = connectionRequest.k;
                    controllerHolder.customItems = connectionRequest.l;
                    controllerHolder.resolvedItems = ControllerHolder.resolve(controllerHolder.customItems, controllerHolder.mediaItems, controllerHolder.sessionCommands, merged);
                    androidx.appcompat.widget.a0_2 mediaItemsMapBuilder = new androidx.appcompat.widget.a0_2(6, (byte) 0);
                    for (int index = 0; index < connectionRequest.n.size(); index++) {
                        MediaItemData item = (MediaItemData) connectionRequest.n.get(index);
                        s5.j3_2 command = item.command;
                        // Only items whose command is non-null and has field a equal to 0 go into
                        // the map.
                        if (command != null && command.a == 0) {
                            mediaItemsMapBuilder.x(command.b, item);
                        }
                    }
                    mediaItemsMapBuilder.g();
                    controllerHolder.playerState = connectionRequest.j;
                    MediaSession.Token token = connectionRequest.m;
                    s5.p3_2 sessionToken = controllerHolder.token;
                    // Without a token in the request, the one from the session token is used. A
                    // platform controller is created only if some token exists.
                    if (token == null) {
                        token = sessionToken.a.e();
                    }
                    if (token != null) {
                        controllerHolder.platformController = new MediaController(controllerHolder.context, token);
                    }
                    // On RemoteException this calls T and returns before connectedToken is set or
                    // R is called.
                    try {
                        connectionRequest.c.asBinder().linkToDeath(controllerHolder.deathRecipient, 0);
                    } catch (RemoteException e) {
                        controllerHolder.controller.T();
                        return;
                    }
                    controllerHolder.connectedToken = new s5.p3_2(sessionToken.a.getUid(), connectionRequest.a, connectionRequest.b, sessionToken.a.getPackageName(), connectionRequest.c, connectionRequest.h, token);
                    controllerHolder.controller.R();
                    return;
                }
                Assert.warn("Cannot be notified about the connection result many times. Probably a bug or malicious app.");
                controllerHolder.controller.T();
                return;
        }
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        int i = this.id;
        GlideRegistry registry = (GlideRegistry) obj;
        // Only id 0 copies the masking source kind; other ids just null-check the registry.
        switch (i) {
            case 0:
                registry.getClass();
                registry.sourceKind = ((MaskingSource) this.target).kind;
                return;
            default:
                registry.getClass();
                return;
        }
    }

    @Override // mediasession.ConnectionListener
    public Object process(SessionImpl sessionImpl, PlaybackRequest playbackRequest, int i) {
        com.google.common.util.concurrent.w_2 result = com.google.common.util.concurrent.w_2.b;
        // A released session gets no dispatch and no result; the same value is returned either
        // way.
        if (!sessionImpl.isReleased()) {
            ((ControllerCallback) this.target).dispatch(sessionImpl.player, playbackRequest);
            ResultUtils.sendResult(playbackRequest, i, new s5.n3_2(0));
        }
        return result;
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMapClickListener
    public void onMapClick(LatLng latLng) {
        ((MarkerMapFragment) this.target).handleMapClick();
    }

    @Override // accessibility.CaptureCallback
    public void onTouchExplorationStateChanged(boolean z) {
        int barStyle = SearchBar.f1;
        ((SearchBar) this.target).setFocusableInTouchMode(z);
    }
}
