package poi;

/** How many places the full version of a guide holds (PlaceQuota.load); 0 when it is not known. */
public final class PlaceLimit {
    public int maxPlaces;
}
