/*
 * Computes the bearing of a target location relative to a given heading, measured from the stored
 * current location.
 */
package compass;

import android.hardware.GeomagneticField;
import android.location.Location;

import app.location.worker.TravelHelper;

public final class BearingCalculator {
    public Location currentLocation;
    public float currentHeading;
    public GeomagneticField geomagneticField;

    public final float getRelativeBearing(double latitude, double longitude, float heading) {
        if (currentLocation == null || !TravelHelper.isValidLatLng(latitude, longitude)) {
            return 0;
        }
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The result is not normalized. Heading 90 and bearing 30 give 60, but heading 10 and
        // bearing 350 give -340.
        return heading - this.currentLocation.bearingTo(location);
    }
}
