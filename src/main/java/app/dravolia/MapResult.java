package app.dravolia;

/**
 * What adding a place to the trip's current day and period from a map gave: the place was closed
 * then, the selection ends and the itinerary opens, or the place is now in the day (isAdded) and the
 * map keeps its page and reloads its selection.
 */
public final class MapResult {
    public boolean isClosed;
    public boolean shouldOpenItinerary;
    public boolean isAdded;
    public boolean shouldSavePage;
    public boolean shouldSubmitSelection;
}
