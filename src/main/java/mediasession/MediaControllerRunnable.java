package mediasession;

import androidx.media3.session.MediaController;

/**
 * A step run on a media controller once its view holds it; kind 1 prepares the controller's
 * current item, as the audio document's page does after attaching its player.
 */
public final class MediaControllerRunnable implements Runnable {
    public final MediaController controller;
    public final int kind;

    public MediaControllerRunnable(MediaController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            controller.prepare();
        }
    }
}
