package app.journal.ui2;

import android.content.Context;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.JournalStore;

/**
 * The journal screen's sync (JournalFragment.syncJournal, kind 0): off the main thread the main
 * journal is loaded, made when missing, so that the workers have one to sync; then the screen
 * queues its sync chain. Without a journal the spinner stops.
 */
public final class JournalSyncTask extends BasePlayer {
    public final JournalFragment fragment;
    public final int kind;

    public JournalSyncTask(JournalFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public Object loadInBackground() {
        Context context = GuideDataUtils.getContextOf(fragment);
        return context == null ? null : JournalStore.loadMainJournal(true, DatabaseHelper2.getInstance(context));
    }

    @Override
    public void onRelease(Object result) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        if (result == null) {
            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.setRefreshing(false);
            }
            return;
        }
        fragment.enqueueSyncWork();
    }
}
