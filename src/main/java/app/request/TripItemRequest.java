package app.request;

import java.util.ArrayList;

import app.image.ImageRef;
import app.itinerary3.ContainerItem;
import app.itinerary3.PlannedDay;
import app.itinerary3.VisitDay;
import app.poi2.GuideDao;

/**
 * A trip row's request to add its guide to the trip, remove it, or open it
 * (TripEntryController.confirmAdd, confirmRemove and startTask). A day row of a day-based trip
 * (kind 4, planned days; kind 5, containers) names the other destinations' days that share it.
 */
public final class TripItemRequest {
    public int kind;
    public int type;
    public int itemId;
    public int groupId;
    public int flags;
    public int guideId;
    public String guideCode;
    public String title;
    public ImageRef image;
    /** The trip is shared with the traveller, so its guides are not the traveller's to add. */
    public boolean isShared;
    public boolean removable;
    public ArrayList<PlannedDay> plannedDays;
    public ArrayList<ContainerItem> containerItems;

    /**
     * A destination row's request for its guide: the voyage (type), the destination (itemId), its
     * first day (groupId, flags) and the guide's download state (guideId).
     */
    public static TripItemRequest of(VisitDay day) {
        TripItemRequest request = new TripItemRequest();
        request.type = day.voyageTripId;
        request.itemId = day.tripId;
        request.groupId = day.dayNumber;
        request.flags = day.dayNumber;
        request.guideId = day.rank;
        request.guideCode = day.label;
        request.title = day.title3;
        request.image = day.picture;
        request.removable = day.hasMap;
        return request;
    }

    /** The code of the city guide the request loads: a row without a guide loads the ghost city. */
    public String buildTitle() {
        return GuideDao.isGhostGuide(guideCode) ? "ghost_city" : guideCode;
    }
}
