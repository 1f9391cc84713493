package com.google.firebase.firestore.local;

import androidx.media3.session.MediaController;

import app.doclist.DocumentState;

import com.google.common.util.concurrent.ListenableFuture;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

/**
 * Runs once the documents screen's media controller is connected (RunnableTask kind 6, when the
 * visit's documents hold audio): the screen keeps the controller as its audio player, through
 * which a picked track plays (TalbeVoActivity.handleTrackSelected). A failed or cancelled
 * connection, or a screen already finishing, leaves it without one.
 */
public final class AudioControllerListener implements Runnable {
    public final TalbeVoActivity activity;
    public final DocumentState state;
    public final ListenableFuture<MediaController> controllerFuture;
    public final int previousPosition;

    public AudioControllerListener(TalbeVoActivity activity, DocumentState state, ListenableFuture<MediaController> controllerFuture, int previousPosition) {
        this.activity = activity;
        this.state = state;
        this.controllerFuture = controllerFuture;
        this.previousPosition = previousPosition;
    }

    @Override
    public void run() {
        MediaController controller;
        try {
            controller = controllerFuture.get();
        } catch (Exception e) {
            return;
        }
        if (!activity.isFinishing()) {
            activity.audioPlayer = controller;
        }
    }
}
