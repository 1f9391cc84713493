/*
 * Click listener for a subject tab. It selects the subject at pageIndex on the owning guide list,
 * then moves the subjects pager to tabIndex.
 */
package pridatro;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class TabClickListener implements View.OnClickListener {
    public final GuideListFragment owner;
    public final int pageIndex;
    public final int tabIndex;

    public TabClickListener(GuideListFragment owner, int pageIndex, int tabIndex) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.tabIndex = tabIndex;
    }

    @Override
    public final void onClick(View v) {
        GuideListFragment owner = this.owner;
        GuideListFragment.selectSubject(owner, pageIndex);
        ViewPager pager = owner.subjectsPager;
        // Passing false switches the page without smooth scrolling.
        pager.setCurrentItem(tabIndex, false);
    }
}
