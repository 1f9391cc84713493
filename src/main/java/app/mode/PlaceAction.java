package app.mode;

/**
 * What the locate map is opened for: the start of a route (of the trip or of a place's details), a
 * new place, a picture's location or a place's new location. Its arguments keep it by name.
 */
public enum PlaceAction {
    FOR_ROUTE_TRIP,
    FOR_ROUTE_POI_DETAIL,
    ADD_A_PLACE,
    LOCATION_ON_PICTURE,
    MODIFY_A_PLACE
}
