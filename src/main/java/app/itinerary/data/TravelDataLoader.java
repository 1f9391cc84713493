package app.itinerary.data;

import android.app.Application;

import java.util.ArrayList;

import app.ancillary.AncillaryModel;
import app.task.BaseTaskFactory;
import binding.RunningState;

/**
 * The trip screen's itinerary: ItineraryTask's kind 14 builds its rows from the database and hands
 * the result back through l. The load keeps its per-load state here (row keys, sort keys, the days
 * already used) and stops early once nobody observes.
 */
public final class TravelDataLoader extends BaseTaskFactory<TravelDataResult> implements RunningState {

    public final Application appContext;
    public boolean showAncillary;
    public boolean listChanged;
    public int nextRowKey = 1;
    public final ArrayList sortKeys = new ArrayList();
    public final ArrayList usedDays = new ArrayList();
    public AncillaryModel accommodationAncillary;
    // The lists the screen keeps between loads; a change of language drops them all.
    public ArrayList cachedTrips;
    public ArrayList cachedItems;
    public ArrayList pendingTrips;
    public ArrayList pendingItems;

    public TravelDataLoader(Application appContext) {
        this.appContext = appContext;
    }

    /** Publishes a finished load; a load stopped early (null) leaves the shown rows as they are. */
    public void l(TravelDataResult result) {
        if (result != null) {
            cachedItems = result.items;
            publish(result);
        }
    }

    @Override
    public boolean isRunning() {
        return active;
    }
}
