package app.deeplink;

import java.util.ArrayList;

/**
 * A link into an itinerary day: the guides the day can be planned with and the day's index. While
 * active, the itinerary offers the guide chooser for that day.
 */
public final class DeepLinkResult {
    public boolean active;
    public int dayIndex;
    public ArrayList guides;
}
