package app.guide.browser;

import androidx.lifecycle.Observer;

import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;

import app.poi2.Trip;

/**
 * Keeps a map browser's places current: a changed place (kind 0), a new map mode (1), changed
 * favourites (2) or a new trip (3, which the screen keeps as its itinerary) loads them again.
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
        if (activity.isFinishing() || !activity.initialized) {
            return;
        }
        if (kind == 3 && value instanceof Trip) {
            activity.itinerary = (Trip) value;
        }
        activity.submitSelection();
    }
}
