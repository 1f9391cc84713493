/*
 * Keeps one shared Location and hands it out only while its coordinates pass
 * TravelHelper.isValidLatLng and its fix time is positive and under a minute old.
 */
package app.location;

import android.location.Location;

import app.location.worker.TravelHelper;

public final class LastKnownLocation {

    public static final LastKnownLocation INSTANCE = new LastKnownLocation();

    public Location location;

    public final Location getRecentLocation() {

        if (location != null && TravelHelper.isValidLatLng(location.getLatitude(), location.getLongitude())) {

            if (location != null) {
                long locationTime = location.getTime();
                // The limit is 60000 ms: a fix 59 s old is returned, one 61 s old gives null.
                if (locationTime > 0 && (System.currentTimeMillis() - locationTime) < (1000 * 60)) {
                    return location;
                }
            }
        }

        return null;
    }
}
