package listeners;

import app.guide.util.GuideDataUtils;
import app.trip.approver.ApproverFragment;

/**
 * What a list does once its adapter has taken the new rows (the commit callback of submitList).
 * The only kind, 4: the approver's trip list goes back to its first row when the new state asks
 * for it (flag), while the fragment and its list still exist.
 */
public final class ListCallback implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ListCallback(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        ApproverFragment fragment = (ApproverFragment) target;
        if (flag && !GuideDataUtils.isFragmentGone(fragment) && fragment.listView != null) {
            fragment.listView.scrollToPosition(0);
        }
    }
}
