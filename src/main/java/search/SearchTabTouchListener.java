/*
 * Switches the search fragment's pager to one tab on touch and stores which tab is shown in the
 * KY_IS_POI_SEARCH preference.
 */
package search;

import android.view.MotionEvent;
import android.view.View;

import com.velbevik.view.search.SearchFragment;

/**
 * Touch listener that switches the search fragment between its two tabs.
 */
public final class SearchTabTouchListener implements View.OnTouchListener {

    public final int mode;
    public final SearchFragment fragment;

    public SearchTabTouchListener(SearchFragment subForm, int id) {
        // 0 selects page 0 and stores true; any other value selects page 1 and stores false.
        mode = id;
        fragment = subForm;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (mode) {
            case 0:
                SearchFragment current = this.fragment;
                current.viewPager.setCurrentItem(0);
                current.settings.putBooleanPref("KY_IS_POI_SEARCH", true);
                // Returning true consumes the touch, so the view's own touch handling does not
                // run.
                return true;
            default:
                SearchFragment target = this.fragment;
                target.viewPager.setCurrentItem(1);
                target.settings.putBooleanPref("KY_IS_POI_SEARCH", false);
                return true;
        }
    }
}
