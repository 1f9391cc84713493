/*
 * Feeds LiveData updates into the cruise map activity's day pager, and the mode fixed at
 * construction decides the value type. Mode 0 takes a selected day index and moves the pager to it
 * without reporting the change to the page listener. Any other mode takes a CruiseDaysState,
 * detaches the page listener and submits the state's items to the pager adapter.
 */
package app.cruise.map;

import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import app.cruise.CruiseDaysState;
import app.map2.TaskRunnable;

import com.velbevik.view.travel.destination.map.TripCruiseExplorerMapActivity;

public final class CruiseMapObserver implements Observer {
    public final int mode;

    public final TripCruiseExplorerMapActivity activity;

    public CruiseMapObserver(TripCruiseExplorerMapActivity cruiseExplorerMapActivity, int mode) {
        this.mode = mode;
        this.activity = cruiseExplorerMapActivity;
    }

    @Override
    public final void onChanged(Object result) {
        int currentMode = this.mode;
        TripCruiseExplorerMapActivity cruiseExplorerMapActivity = this.activity;
        switch (currentMode) {
            case 0:
                Integer selectedDayIndex = (Integer) result;
                if (cruiseExplorerMapActivity.mapPager != null) {
                    // Negative indices are clamped, so a selected index of -1 shows page 0.
                    int dayIndex = Math.max(selectedDayIndex, 0);

                    TripCruiseExplorerMapActivity castedActivity = cruiseExplorerMapActivity;

                    ViewPager2 pager = castedActivity.mapPager;
                    if (pager != null) {
                        // Detach the listener so the programmatic page change is not reported back.
                        pager.unregisterOnPageChangeCallback(castedActivity.pageChangeListener);
                        castedActivity.mapPager.setCurrentItem(dayIndex);
                        castedActivity.mapPager.registerOnPageChangeCallback(castedActivity.pageChangeListener);
                    }
                }
                break;
            default:
                CruiseDaysState dayViewData = (CruiseDaysState) result;
                cruiseExplorerMapActivity.mapPager.unregisterOnPageChangeCallback(cruiseExplorerMapActivity.pageChangeListener);
                // The TaskRunnable is the submitList commit callback, so it runs only after the
                // adapter has applied the new list.
                cruiseExplorerMapActivity.mapPagerAdapter.submitList(dayViewData.items, new TaskRunnable(cruiseExplorerMapActivity, 26));
                break;
        }
    }
}
