package mediaitems;

/**
 * The document a playback is for: a video document's page attaches the player only when the
 * playing item is its own document (FragmentLiveDataObserver kind 9); the documents screen plays
 * a picked track only when it is an audio (6) or video (7) document (TalbeVoActivity).
 */
public final class PlaybackItem {
    public int documentId;
    public int documentType;

    public boolean isPlayable() {
        return documentType == 6 || documentType == 7;
    }
}
