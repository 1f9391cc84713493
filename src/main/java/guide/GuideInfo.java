package guide;

/**
 * What a voyage's travel type (ZVOYAGE_ZTRAVELTYPE, read as 1 when the row has none) makes of its
 * trip: 1 a trip through guided destinations, 3 a cruise, and the day-based ones, whose days are
 * planned rather than spent at dated destinations: 4 a trip made of the user's favourites and 5 a
 * premium program.
 */
public final class GuideInfo {

    public static final int GUIDED = 1;
    public static final int CRUISE = 3;
    public static final int FAVORITES = 4;
    public static final int PREMIUM = 5;

    private GuideInfo() {
    }

    public static boolean isFavorite(int travelType) {
        return travelType == FAVORITES;
    }

    public static boolean isPremium(int travelType) {
        return travelType == PREMIUM;
    }

    /** The day-based types, which take no genius itinerary and no accommodation offers. */
    public static boolean isExcludedType(int travelType) {
        return travelType == FAVORITES || travelType == PREMIUM;
    }

    /** A trip through guided destinations, whose accommodations come with its destinations. */
    public static boolean isGuideType(int travelType) {
        return travelType == GUIDED;
    }
}
