/*
 * Reuses all of GuideTripJournalActivity's setup; back posts a DispatchTask to the main thread
 * instead of finishing.
 */
package com.velbevik.view.journal;

import app.media.ExecutorHub;
import app.journal3.DispatchTask;

public class GuideTripJournalTravelActivity
extends GuideTripJournalActivity {
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void backButton() {
        ExecutorHub.postOnMainThread(new DispatchTask(this, 12));
    }
}
