package dravolia;

import android.content.Context;

import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.itinerary.ItineraryActivity;

import app.database.DatabaseHelper2;
import app.dravolia.BaseDravoLiaFragment;
import app.dravolia.MapResult;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.Trip;
import z6.GuideScreenHelpers;

/**
 * Adds a place of a browse list to the main trip's current day and period (or takes it out when
 * it is there), as the map browsers do: a place closed then leaves the button unchecked, a
 * finished selection opens the itinerary, else the button shows whether the place is in the day
 * and the list loads again.
 */
public final class FavoriteToggleTask extends BasePlayer {
    public final BaseDravoLiaFragment owner;
    public final int poiId;
    public final int tripId;
    public final boolean nearMe;
    public final Context context;
    public final AddRemoveButtonTextView button;

    public FavoriteToggleTask(BaseDravoLiaFragment owner, int poiId, int tripId, boolean nearMe, Context context,
                              AddRemoveButtonTextView button) {
        this.owner = owner;
        this.poiId = poiId;
        this.tripId = tripId;
        this.nearMe = nearMe;
        this.context = context;
        this.button = button;
    }

    @Override
    public Object loadInBackground() {
        Trip trip = Trip.loadMainTrip(false, DatabaseHelper2.getInstance(context));
        return GuideScreenHelpers.computeDayState(poiId, tripId, trip, nearMe, context);
    }

    @Override
    public void onRelease(Object value) {
        MapResult result = (MapResult) value;
        if (GuideDataUtils.isFragmentGone(owner) || result == null) {
            return;
        }
        if (result.isClosed) {
            button.setChecked(false);
        } else if (result.shouldOpenItinerary) {
            ItineraryActivity.startItinerary(owner.getActivity(), true);
        } else {
            button.setChecked(result.isAdded);
            if (result.shouldSubmitSelection) {
                owner.refreshList();
            }
        }
    }
}
