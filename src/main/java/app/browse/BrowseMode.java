package app.browse;

/**
 * Why a place list or map was opened, which decides what picking a place does and where back
 * goes: the guide itself, the favourites, adding to the trip (from the guide or from the
 * favourites), choosing the accommodation, or choosing it for the itinerary genius.
 */
public enum BrowseMode {
    GUIDE,
    FAVORITE_LIST,
    ADD_TO_MY_TRIP,
    ADD_TO_MY_TRIP_FROM_FAVORITE,
    ACCOMMODATION,
    ACCOMMODATION_GENIUS
}
