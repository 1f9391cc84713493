package app.guide.browser;

import androidx.lifecycle.Observer;

import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;

import app.journal3.DispatchTask;
import app.media.ExecutorHub;
import app.poi2.Trip;
import app.search.TripTask;

/**
 * Keeps a map browser's places current: a changed place (kind 0) or changed favourites (2) loads
 * them again; the trip (3), which the screen keeps as its itinerary, sets up the screen's dates
 * and loads them (journal3.DispatchTask kind 2); a place tapped on the map (1, its id) turns the
 * pager to its card (TripTask kind 8).
 */
public final class BrowserObserver implements Observer {
    public final BaseDravoLiaMapActivity activity;
    public final int kind;

    public BrowserObserver(BaseDravoLiaMapActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        if (activity.isFinishing()) {
            return;
        }
        if (kind == 3) {
            activity.itinerary = (Trip) value;
            ExecutorHub.postOnCallbackThread(new DispatchTask(activity, 2));
            return;
        }
        if (!activity.initialized) {
            return;
        }
        if (kind == 1) {
            ExecutorHub.postOnCallbackThread(new TripTask(activity.pagerAdapter.getCurrentList(), (Integer) value, activity.clickCallback, 8));
            return;
        }
        activity.submitSelection();
    }
}
