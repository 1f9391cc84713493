/*
 * Saves a new current-day range for the fragment's trip in the background, then opens a PoiDialog
 * for the chosen item in the fragment's child fragment manager. The item id, flag, position, label
 * and rangeEnd given to the constructor pass unchanged into the dialog arguments.
 */
package app.itinerary4;

import androidx.fragment.app.FragmentManager;

import app.media.BasePlayer;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.poi2.Trip;
import app.listeners.PoiDialog;

import com.velbevik.view.itinerary.ItineraryFragment;

public final class ItineraryUpdateTask extends BasePlayer {
    public final ItineraryFragment fragment;
    public final boolean flagged;
    public final int itemId;
    public final String label;
    public final int position;
    public final int rangeEnd;
    public final int rangeStart;

    public ItineraryUpdateTask(ItineraryFragment fragment, int rangeStart, int rangeEnd, int itemId, boolean flagged, int position, String label) {
        this.fragment = fragment;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.itemId = itemId;
        this.flagged = flagged;
        this.position = position;
        this.label = label;
    }

    @Override
    public Object loadInBackground() {
        ItineraryFragment itineraryFragment = this.fragment;
        Trip trip = itineraryFragment.trip;
        // The range is stored against the trip's pk and shareId.
        Trip.updateCurrentDay(this.rangeStart, this.rangeEnd, trip.pk, trip.shareId, DatabaseHelper2.getInstance(itineraryFragment.getContext()));
        return null;
    }

    @Override
    public void onRelease(Object obj) {
        ItineraryFragment itineraryFragment = this.fragment;
        // The dialog also takes the fragment's pendingCount and the trip's template flag, read now
        // rather than at construction. No dialog opens once the fragment is gone.
        if (!GuideDataUtils.isFragmentGone(itineraryFragment)) {
            int pendingCount = itineraryFragment.pendingCount;
            boolean template = itineraryFragment.trip.template;
            FragmentManager childFragmentManager = itineraryFragment.getChildFragmentManager();
            PoiDialog.show4(PoiDialog.createArgs(21000, this.itemId, -1, -1, -1, -1, this.flagged, pendingCount, -500.0d, -500.0d, this.position, this.label, null, null, this.rangeEnd, -1, -1, true, false, template), childFragmentManager);
        }
    }
}
