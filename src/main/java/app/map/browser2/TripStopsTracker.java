package app.map.browser2;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.Trip;
import app.poi2.VisitQueries;

import java.util.concurrent.Future;

/**
 * The stops of the current trip's day for a browse map: its visits, read in the background when
 * the tracker is made and handed as a cursor to the observer (ViewStateObserver kinds 18 to 20),
 * which draws them and their route. stop() stops the tracker: a read still running is cancelled and
 * its cursor is closed instead of handed on.
 */
public final class TripStopsTracker {
    private Observer observer;
    private Future pending;

    public TripStopsTracker(Observer observer, FragmentActivity activity) {
        this.observer = observer;
        this.pending = ExecutorHub.replaceLoad(new StopsLoader(this, activity.getApplicationContext()), null);
    }

    public void stop() {
        ExecutorHub.cancelFuture(pending);
        pending = null;
        observer = null;
    }

    static final class StopsLoader extends BasePlayer {
        final TripStopsTracker tracker;
        final Context context;

        StopsLoader(TripStopsTracker tracker, Context context) {
            this.tracker = tracker;
            this.context = context;
        }

        @Override
        public Object loadInBackground() {
            DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
            Trip trip = Trip.fetchCurrent(true, db);
            return trip == null ? null : VisitQueries.queryVisits(trip.currentDayNumber, trip.pk, db);
        }

        @Override
        public void onRelease(Object result) {
            Cursor cursor = (Cursor) result;
            if (tracker.observer == null) {
                if (cursor != null) cursor.close();
                return;
            }
            tracker.pending = null;
            tracker.observer.onChanged(cursor);
        }
    }
}
