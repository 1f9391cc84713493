package app.poi.nearby;

import app.guide.util.GuideDataUtils;
import app.journal3.DispatchTask;

/**
 * Runs once the nearby pager has committed its subjects (DispatchTask kind 1 with kind 0, the whole
 * list at once; DispatchRunnable kind 21 with kind 1, the list after its first page): the pager
 * shows the page the fragment keeps, at once for kind 0 and scrolling there for kind 1.
 */
public final class ScrollRunnable implements Runnable {
    public final DispatchTask owner;
    public final int kind;

    public ScrollRunnable(DispatchTask owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        NearbyPoiFragment fragment = (NearbyPoiFragment) owner.target;
        if (GuideDataUtils.isFragmentGone(fragment) || fragment.viewPager == null) {
            return;
        }
        if (fragment.viewPager.getCurrentItem() != fragment.currentPosition) {
            fragment.viewPager.setCurrentItem(fragment.currentPosition, kind == 1);
        }
    }
}
