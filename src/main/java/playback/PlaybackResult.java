package playback;

import androidx.media3.session.MediaController;

import mediaitems.PlaybackItem;

/**
 * What the document screens' playback model reports: the connected controller and the item it
 * plays (FragmentLiveDataObserver kind 9).
 */
public final class PlaybackResult {
    public PlaybackItem item;
    public MediaController controller;
}
