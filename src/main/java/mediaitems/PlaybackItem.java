package mediaitems;

/**
 * The document a playback is for: a video document's page attaches the player only when the
 * playing item is its own document (FragmentLiveDataObserver kind 9).
 */
public final class PlaybackItem {
    public int documentId;
}
