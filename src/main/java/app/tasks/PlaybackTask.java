package app.tasks;

import app.media.BasePlayer;

/**
 * What a background step hands back to the handler's thread; kind chooses what. Kind 1 gives a
 * task's result (first; null when loadInBackground threw) to the task's onRelease.
 */
public final class PlaybackTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public PlaybackTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1 -> ((BasePlayer) second).onRelease(first);
        }
    }
}
