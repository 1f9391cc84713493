/*
 * Deferred step that, for kind 0, smooth-scrolls the fragment's tab list to a saved position.
 * ItineraryFragmentObserver builds it with the pager's current item and hands it to DiffCallback
 * when it submits new tab rows.
 */
package app.itinerary4;



import com.velbevik.view.itinerary.ItineraryFragment;


import app.guide.util.GuideDataUtils;

public final class ItineraryDeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int pos;

    public ItineraryDeferredTask(int pos, int kind, Object target) {
        this.kind   = kind;
        this.target = target;
        this.pos    = pos;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ItineraryFragment fragment = (ItineraryFragment) this.target;
                // The fragment may be gone by the time this runs, in which case the scroll is
                // skipped.
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    fragment.tabsRecyclerView.smoothScrollToPosition(pos);
                }
                break;
            }

        }
    }
}
