package app.dravolia;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.tasks2.DispatchTask;

/**
 * What the place browser observes. Kind 0 is its list's cursor, shown through onDataLoaded; kind
 * 1 (a place changed elsewhere) and 2 (the purchases) each reload the list; kind 3, the current
 * trip, sets the browser up for it (DispatchTask kind 4: its subject, sort, views and first load).
 * Nothing runs once the browser is gone.
 */
public final class ObserverCallback implements Observer {
    public final int kind;
    public final BaseDravoLiaFragment fragment;

    public ObserverCallback(BaseDravoLiaFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        if (kind == 0) {
            fragment.onDataLoaded((Cursor) value);
        } else if (kind == 3) {
            ExecutorHub.postOnMainThread(new DispatchTask(fragment, value, 4));
        } else {
            fragment.refreshList();
        }
    }
}
