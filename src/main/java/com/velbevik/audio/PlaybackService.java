package com.velbevik.audio;

import android.content.ComponentName;
import android.content.Context;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaController;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;
import androidx.media3.session.SessionToken;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Plays the audio documents of a trip: one player and its media session, which the document
 * screens reach through a MediaController, so playback goes on in the background and shows in the
 * system's media controls.
 */
public class PlaybackService extends MediaSessionService {

    public MediaSession mediaSession;

    /**
     * A controller connected to this service's session; binding to it starts the service.
     */
    public static ListenableFuture<MediaController> getControllerFuture(final Context context) {
        SessionToken token = new SessionToken(context, new ComponentName(context, PlaybackService.class));
        return new MediaController.Builder(context, token).buildAsync();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ExoPlayer player = new ExoPlayer.Builder(this).build();
        mediaSession = new MediaSession.Builder(this, player).build();
    }

    @Override
    public MediaSession onGetSession(final MediaSession.ControllerInfo controllerInfo) {
        return mediaSession;
    }

    @Override
    public void onDestroy() {
        MediaSession session = mediaSession;
        if (session != null) {
            session.getPlayer().release();
            session.release();
            mediaSession = null;
        }
        super.onDestroy();
    }
}
