/*
 * Turns a selected date range into navigation, picking the screen from the kind given at
 * construction; the dates themselves are not read. Kinds 0 and 1 open the itinerary from the
 * activity behind a TripTask's owner. Kinds 2 to 4 open the genius screen when the fragment's
 * source type is ACCOMMODATION_GENIUS, and otherwise open the map. The default case does the same
 * check on a map activity but falls back to the itinerary.
 */
package app.poi;

import com.velbevik.view.browse.map.guide.DravoLiaMapActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.map.locate.LocateMapActivity;

import app.dravolia.BaseDravoLiaFragment;
import app.nav.NavigationHelper;
import app.search.TripTask;
import app.support2.RangeCallback;
import app.browse.BrowseMode;
import app.taglist.TagListFragment;
import guidelist.GuideListFragment;

import java.time.OffsetDateTime;

/**
 * kind fixes the runtime type of target: 0 and 1 are TripTask owned by AddPoiDialog or
 * LocateMapActivity, 2 to 4 are the browser, tag and guide list fragments, and anything else is
 * DravoLiaMapActivity. A mismatch throws ClassCastException.
 */
public final class GeniusNavigationListener implements RangeCallback {

    public final Object target;
    public final int kind;

    public GeniusNavigationListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRangeSelected(OffsetDateTime startDate, OffsetDateTime endDate) {
        switch (kind) {
            case 0: {
                final var listener = (TripTask) target;
                // For kind 0 the owner is the add-place dialog, so navigation starts from its host
                // activity; for kind 1 the owner is the activity itself.
                final var activity0 = ((AddPoiDialog) listener.owner).getActivity();
                NavigationHelper.openItinerary(activity0, true);
                break;
            }
            case 1: {
                final var listener = (TripTask) target;
                final var activityLocate = (LocateMapActivity) listener.owner;
                NavigationHelper.openItinerary(activityLocate, true);
                break;
            }
            // Cases 2 to 4 run the same logic on three fragment types, so a change to one usually
            // belongs in all three.
            case 2: {
                final var fg = (BaseDravoLiaFragment) target;
                final var activity = fg.getActivity();
                if (fg.sourceType == BrowseMode.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.startGenius(activity);
                } else NavigationHelper.openMapAsync(activity);
                break;
            }
            case 3: {
                final var fg = (TagListFragment) target;
                final var activity = fg.getActivity();
                if (fg.sourceType == BrowseMode.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.startGenius(activity);
                } else NavigationHelper.openMapAsync(activity);
                break;
            }
            case 4: {
                final var fg = (GuideListFragment) target;
                final var activity = fg.getActivity();
                if (fg.sourceType == BrowseMode.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.startGenius(activity);
                } else NavigationHelper.openMapAsync(activity);
                break;
            }
            // Every kind other than 0 to 4, negatives included, lands here, so target must be a
            // DravoLiaMapActivity. Unlike the fragment cases, the non-genius path opens the
            // itinerary rather than the map.
            default: {
                final var activity2 = (DravoLiaMapActivity) target;
                if (activity2.subjectType == BrowseMode.ACCOMMODATION_GENIUS) {
                    ItineraryGeniusActivity.startGenius(activity2);
                } else NavigationHelper.openItinerary(activity2, true);
                break;
            }
        }
    }
}
