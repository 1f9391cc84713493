package app.pager;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.guide.util.GuideDataUtils;
import app.journal3.ActionTask;
import app.poi2.GuideItem2;
import pridatro.GuideListFragment;

/**
 * Follows the page of a guide list's subject pager (kind 2, for the list of an ActionTask): the
 * page shown is kept as the list's current position, and its subject's tab is highlighted. Two
 * listeners of the same kind for the same list are equal, so that one replaces the other.
 */
public final class PageListener implements ViewPager.OnPageChangeListener {
    public final ActionTask task;
    public final int kind;

    public PageListener(ActionTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onPageSelected(int position) {
        GuideListFragment fragment = (GuideListFragment) task.target;
        if (GuideDataUtils.isFragmentGone(fragment) || fragment.subjectAdapter == null) {
            return;
        }
        fragment.settings.putIntPref(position, GuideListFragment.currentPositionKey(fragment.getContext()));
        ArrayList subjects = fragment.subjectAdapter.subjects;
        if (subjects != null && position >= 0 && position < subjects.size()) {
            GuideListFragment.selectSubject(fragment, ((GuideItem2) subjects.get(position)).subjectId);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PageListener && ((PageListener) other).kind == kind
                && ((PageListener) other).task.target == task.target;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(task.target) * 31 + kind;
    }
}
