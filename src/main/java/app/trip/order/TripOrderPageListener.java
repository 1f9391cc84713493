/*
 * Tracks a ViewPager2's scroll callbacks in one of two modes, using `state` and `previousState`.
 * In mode 0, `state` holds the last selected page. Once scrolling returns to idle, the listener
 * loads that page's day through ExecutorHub.replaceLoad and stores the future on the dialog. In
 * mode 1, `state` and `previousState` hold the current and prior scroll states. They decide
 * whether TabLayout's selected tab and its indicator follow the scroll. ViewPager2's scroll states
 * are 0 idle, 1 dragging and 2 settling.
 */
package app.trip.order;

import com.google.android.material.tabs.TabLayout;

import app.media.ExecutorHub;

import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback;

import app.itinerary.task.ItineraryTask;

import java.lang.ref.WeakReference;

/**
 * Mode 0 follows the trip order dialog's day pager; mode 1 mirrors a pager into a TabLayout.
 */
public final class TripOrderPageListener
extends OnPageChangeCallback {
    public final int mode;
    public final Object host;
    public int state;
    public int previousState;

    public TripOrderPageListener(TabLayout tabLayout) {
        this.mode = 1;
        // Held weakly so this callback does not keep the TabLayout reachable; each mode-1 callback
        // returns if it has been collected.
        this.host = new WeakReference<Object>(tabLayout);
        this.state = 0;
        this.previousState = 0;
    }

    public TripOrderPageListener(TripOrderDialog tripOrderDialog) {
        this.mode = 0;
        this.host = tripOrderDialog;
        this.previousState = -1;
        this.state = 0;
    }

    @Override
    public final void onPageScrollStateChanged(int scrollState) {
        switch (this.mode) {
            case 0: {
                // Only the idle state triggers a load, so a swipe through several pages loads
                // once. Page 2 loads day 3, and the previous future is passed in to be replaced.
                if (scrollState != 0) return;
                int page = this.state;
                TripOrderDialog tripOrderDialog = (TripOrderDialog)this.host;
                tripOrderDialog.loadFuture = ExecutorHub.replaceLoad(new ItineraryTask(page + 1, 5, tripOrderDialog), tripOrderDialog.loadFuture);
                return;
            }
        }
        // Shifts the scroll-state history before the TabLayout is looked up, so it stays current
        // even after the TabLayout is gone.
        this.previousState = this.state;
        this.state = scrollState;
        WeakReference weakReference = (WeakReference)this.host;
        TabLayout tabLayout = (TabLayout)weakReference.get();
        // The TabLayout keeps the scroll state it animates by privately; its own mediator sets it.
        if (tabLayout == null) return;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int scrollState;
        switch (this.mode) {
            case 0: {
                int lastPosition = this.previousState;
                if (lastPosition != position && lastPosition != -1) {
                    this.previousState = position;
                } else {
                    this.previousState = -1;
                }
                return;
            }
        }
        WeakReference weakReference = (WeakReference)this.host;
        TabLayout tabLayout = (TabLayout)weakReference.get();
        if (tabLayout == null) return;
        scrollState = this.state;
        // After a drag (1) and then settling (2), both the tab and the indicator follow. When
        // settling starts straight from idle (0 to 2), as after setCurrentItem, neither does.
        boolean updateSelectedTab = scrollState != 2 || this.previousState == 1;
        boolean updateIndicator = scrollState != 2 || this.previousState != 0;
        tabLayout.setScrollPosition(position, positionOffset, updateSelectedTab, updateIndicator);
    }

    @Override
    public final void onPageSelected(int position) {
        int scrollState;
        switch (this.mode) {
            case 0: {
                // Only the selected page is recorded here; the load waits for the idle state in
                // onPageScrollStateChanged.
                this.state = position;
                return;
            }
        }
        WeakReference weakReference = (WeakReference)this.host;
        TabLayout tabLayout = (TabLayout)weakReference.get();
        if (tabLayout == null) return;
        // Nothing happens if the tab is already selected or there is no tab for this page.
        if (tabLayout.getSelectedTabPosition() == position) return;
        if (position >= tabLayout.getTabCount()) return;
        // The indicator moves on selection when idle, or when settling started from idle. It does
        // not move after a drag, because onPageScrolled already moved it.
        boolean updateIndicator = (scrollState = this.state) == 0 || scrollState == 2 && this.previousState == 0;
        tabLayout.selectTab(tabLayout.getTabAt(position), updateIndicator);
    }
}
