package mediaitems;

import app.document.Document;

/**
 * The document a playback is for: a video document's page attaches the player only when the
 * playing item is its own document (FragmentLiveDataObserver kind 9); the documents screen plays
 * a picked track only when it is an audio (6) or video (7) document (TalbeVoActivity).
 */
public final class PlaybackItem {
    public int documentId;
    public int documentType;

    /** The playback item of a document: its id, and its type as its address's mime type gives it. */
    public static PlaybackItem of(Document document) {
        PlaybackItem item = new PlaybackItem();
        item.documentId = document.id;
        item.documentType = Document.mimeToType(document.url);
        return item;
    }

    public boolean isPlayable() {
        return documentType == 6 || documentType == 7;
    }
}
