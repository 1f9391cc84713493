/*
 * Routes two LiveData feeds to a SubjectListFragment, chosen by kind. Kind 0 takes a Cursor, swaps
 * it into the fragment's adapter and scrolls the list to the pending position. Any other kind
 * takes a Trip and, when the fragment's subject id is 1 or more, posts a DispatchTask for the
 * fragment and that trip, with 23, to the main thread.
 */
package app.guide.coupon;

import android.database.Cursor;

import androidx.lifecycle.Observer;

import app.media.ExecutorHub;
import app.guide.util.GuideDataUtils;
import app.poi2.Trip;
import app.tasks2.DispatchTask;

import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

public final class FragmentObserver implements Observer {
    public final int kind;
    public final SubjectListFragment fragment;

    public FragmentObserver(SubjectListFragment subjectListFragment, int i) {
        this.kind = i;
        this.fragment = subjectListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Cursor cursor = (Cursor) obj;
                SubjectListFragment subjectListFragment2 = this.fragment;
                if (GuideDataUtils.isFragmentGone(subjectListFragment2) || GuideDataUtils.isFragmentGone(subjectListFragment2)) {
                    return;
                }
                // The cursor is swapped in even when it is null; the scroll happens only after a
                // non-null cursor and while the fragment is still present.
                subjectListFragment2.adapter.swapCursor(cursor);
                if (cursor != null && !GuideDataUtils.isFragmentGone(subjectListFragment2)) {
                    StickyListHeadersRecyclerGridView stickyListHeadersRecyclerGridView = subjectListFragment2.listView;
                    if (stickyListHeadersRecyclerGridView != null) {
                        // A pending position of -1 scrolls to 0, the top; the position is reset to
                        // -1 after use, so later cursors start at the top unless something sets it
                        // again.
                        stickyListHeadersRecyclerGridView.setSelection(Math.max(subjectListFragment2.pendingScrollPosition, 0));
                        subjectListFragment2.pendingScrollPosition = -1;
                    }
                }
                return;
            default:
                Trip trip = (Trip) obj;
                SubjectListFragment subjectListFragment3 = this.fragment;
                if (GuideDataUtils.isFragmentGone(subjectListFragment3) || subjectListFragment3.subjectId < 1) {
                    return;
                }
                ExecutorHub.postOnMainThread(new DispatchTask(subjectListFragment3, trip, 23));
                return;
        }
    }
}
