package app.cache;

/**
 * The process's switches for saving a trip's places. duplicateCheckDisabled skips asking the user
 * about a new place whose name another place of the trip already has.
 */
public final class TripCacheHelper {
    private static final TripCacheHelper INSTANCE = new TripCacheHelper();

    public boolean duplicateCheckDisabled;

    private TripCacheHelper() {
    }

    public static TripCacheHelper getInstance() {
        return INSTANCE;
    }
}
