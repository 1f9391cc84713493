/*
 * Observes either journal events or sync work states for the journal fragment, with mKind choosing
 * which. Kind 0 applies edit-mode events to the fragment and refreshes its list. Any other kind
 * receives WorkInfo lists from the sync chain and passes each tagged entry to the fragment's
 * onWorkInfoChanged. Both kinds ignore updates once the fragment is gone.
 */
package app.journal.ui2;

import androidx.lifecycle.Observer;

import com.velbevik.workers.app.SyncJournalWorker;

import app.guide.util.GuideDataUtils;

import io.JournalEvent;

import java.util.List;

import androidx.work.WorkInfo;

public final class JournalWorkObserver implements Observer {
    /**
     * The fragment uses 0 for the event channel and 1 for WorkManager work info; any value other
     * than 0 gets the work-info branch.
     */
    public final int mKind;

    public final JournalFragment fragment;

    public JournalWorkObserver(JournalFragment fragment, int mKind) {
        this.mKind = mKind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mKind) {
            case 0:
                JournalEvent event = (JournalEvent) obj;
                JournalFragment fragment = this.fragment;
                if (GuideDataUtils.isFragmentGone(fragment)) {
                    return;
                }
                // A null event and any event type other than 1 are ignored.
                if (event != null) {
                    switch (event.type) {
                        case 1 /*EditMode*/:
                            // The edit flag from the event replaces the fragment's flag, and the
                            // list is then refreshed so that it matches the new mode.
                            fragment.isEditMode = event.editMode;
                            fragment.refreshJournalState();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default: // worker
                List<WorkInfo> workInfos = (List<WorkInfo>) obj;
                JournalFragment journalFragment = this.fragment;
                if (!GuideDataUtils.isFragmentGone(journalFragment)) {
                    if (!workInfos.isEmpty()) {
                        for (WorkInfo workInfo : workInfos) {
                            // 当前活动的同步工作
                            if (workInfo.getTags().contains(SyncJournalWorker.getJournalTag())) {
                                journalFragment.onWorkInfoChanged(workInfo);
                            } else if (workInfo.getTags().contains(SyncJournalWorker.getJournalTag())
                                    && workInfo.getState().isFinished()) {
                                journalFragment.refreshJournalState();
                            }
                        }
                    }
                }
                break;
        }
    }
}
