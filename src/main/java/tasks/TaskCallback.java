package tasks;

import androidx.fragment.app.Fragment;

import com.ceag.app.R;

import app.guide.util.GuideDataUtils;
import app.journal.ui.BackgroundTask;
import app.support2.TripQueries;

/**
 * Runs once a text has been copied for a task's screen (kind 8: the trip form's forwarding address,
 * EntryClickListener's default action): the screen says it was copied.
 */
public final class TaskCallback implements Runnable {
    public final BackgroundTask task;
    public final int kind;

    public TaskCallback(BackgroundTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        Fragment fragment = (Fragment) task.owner;
        if (!GuideDataUtils.isFragmentGone(fragment)) {
            TripQueries.showToastRes(R.string.Copied, fragment.getActivity(), 0);
        }
    }
}
