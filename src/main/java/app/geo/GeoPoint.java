package app.geo;

import android.location.Location;
import com.google.android.gms.maps.model.LatLng;
import java.util.Locale;

/** A latitude/longitude pair in degrees; the base of places and markers. */
public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint() {
    }

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoPoint(GeoPoint other) {
        this(other.latitude, other.longitude);
    }

    public GeoPoint(Location location) {
        this(location.getLatitude(), location.getLongitude());
    }

    public GeoPoint(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    public static GeoPoint of(double latitude, double longitude) {
        return new GeoPoint(latitude, longitude);
    }

    public static GeoPoint create(double latitude, double longitude) {
        return new GeoPoint(latitude, longitude);
    }

    public static GeoPoint fromLatLng(double latitude, double longitude) {
        return new GeoPoint(latitude, longitude);
    }

    public static GeoPoint fromLocation(Location location) {
        return location == null ? null : new GeoPoint(location);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** NaN, (0, 0) and values out of range count as no position; the bounds are inclusive. */
    public boolean isValid() {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return false;
        }
        if (latitude == 0.0 && longitude == 0.0) {
            return false;
        }
        return latitude <= 90.0 && latitude >= -90.0 && longitude <= 180.0 && longitude >= -180.0;
    }

    public boolean hasLocation() {
        return isValid();
    }

    /** Takes the position of a location; without one (none known) the point stays as it is. */
    public void updateLocation(Location location) {
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    public final Location toLocation() {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** "latitude,longitude", as a map query takes it. */
    public final String getCoordinates() {
        return String.format(Locale.US, "%f,%f", latitude, longitude);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GeoPoint)) return false;
        GeoPoint other = (GeoPoint) obj;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }
}
