package selection;

import android.app.Application;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Future;

import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.Trip;
import app.poi2.VisitQueries;
import app.task.ApiCallbackQueue;
import visit.Visit;

/**
 * The places of one itinerary day that the itinerary's map shows, in the pager's order: the
 * trip's valid visits of that day, read in the background and handed to the observers.
 */
public final class SelectionLiveData extends ApiCallbackQueue<ArrayList<Visit>> {

    public final Application application;
    /** The day shown, counted from 1; 0 until a day is loaded. */
    public int dayNumber;

    public SelectionLiveData(Application application) {
        this.application = application;
    }

    /**
     * Reads the visits of the trip's day (its current day when dayNumber is below 1) in place of
     * the load still pending, and returns the new load's future. Nothing is read without a trip.
     */
    public Future load(Trip trip, int dayNumber, Future pending) {
        if (trip == null) {
            return pending;
        }
        this.dayNumber = dayNumber > 0 ? dayNumber : trip.currentDayNumber;
        return ExecutorHub.replaceLoad(new DayLoader(this, trip.pk, this.dayNumber), pending);
    }

    static final class DayLoader extends BasePlayer {
        final SelectionLiveData target;
        final int tripPk;
        final int dayNumber;

        DayLoader(SelectionLiveData target, int tripPk, int dayNumber) {
            this.target = target;
            this.tripPk = tripPk;
            this.dayNumber = dayNumber;
        }

        @Override
        public Object loadInBackground() {
            ArrayList<Visit> visits = new ArrayList<>();
            int sequence = 1;
            try (Cursor cursor = VisitQueries.queryVisits(dayNumber, tripPk, DatabaseHelper2.getInstance(target.application))) {
                while (cursor != null && cursor.moveToNext()) {
                    Visit visit = new Visit(dayNumber, sequence, visits.size(), false, false, false, cursor, target.application);
                    // Only the places the map can show, numbered as the pager shows them.
                    if (visit.isValid()) {
                        visits.add(visit);
                        sequence++;
                    }
                }
            }
            return visits;
        }

        @Override
        public void onRelease(Object result) {
            // A day chosen since this load started has its own load; this result is stale.
            if (result != null && target.dayNumber == dayNumber) {
                target.publish((ArrayList<Visit>) result);
            }
        }
    }
}
