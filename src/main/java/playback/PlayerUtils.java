package playback;

import androidx.media3.common.Player;

/**
 * Helpers for the document players' views.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /** Lets go of the view's player (for a session's controller, its connection); none is fine. */
    public static void releasePlayer(Player player) {
        if (player != null) {
            player.release();
        }
    }

    /** Stops what the player plays (a track that cannot be played); none is fine. */
    public static void stopPlayer(Player player) {
        if (player != null) {
            player.stop();
        }
    }
}
