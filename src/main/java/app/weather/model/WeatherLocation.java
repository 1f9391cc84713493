package app.weather.model;

import android.location.Location;

import app.weather.api.LocationType;

/**
 * The place a weather request is for: its position and how the request names it.
 */
public final class WeatherLocation {
    public final double latitude;
    public final double longitude;
    public final LocationType kind;

    public WeatherLocation(Location location, LocationType kind) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.kind = kind;
    }
}
