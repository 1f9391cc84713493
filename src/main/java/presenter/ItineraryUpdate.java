package presenter;

import java.util.ArrayList;

/**
 * The visits of one itinerary day as the day's list shows them (with a header row before each
 * period), and the count of named visits among them.
 */
public final class ItineraryUpdate {

    public ArrayList items;
    public int count;
}
