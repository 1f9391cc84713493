package app.weather.api;

/**
 * How a weather request names its place: by its coordinates.
 */
public enum LocationType {
    LOCATION_COORDINATE
}
