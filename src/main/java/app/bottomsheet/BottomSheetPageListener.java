package app.bottomsheet;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps a bottom sheet that holds a pager in step with its pages: when another page is shown,
 * the sheet (the view whose behavior is a ViewPagerBottomSheetBehavior) is laid out again, so
 * that its behavior takes the new page's list as the one that scrolls with the sheet.
 */
public final class BottomSheetPageListener extends ViewPager.SimpleOnPageChangeListener {
    public final ViewPager pager;
    public final View sheet;

    public BottomSheetPageListener(ViewPager pager, View sheet) {
        this.pager = pager;
        this.sheet = sheet;
    }

    @Override
    public void onPageSelected(int position) {
        sheet.post(sheet::requestLayout);
    }
}
