package app.location;

import android.location.Location;

/**
 * A screen that asks for the device's position (LocationComparator.request) and hears back,
 * each time with the request code it asked with.
 */
public interface LocationCallbacks {

    /** The position lies outside the map of the guide. */
    void onLocationOutOfBound(int requestCode, Location location);

    void onLocationReceived(int requestCode, Location location);

    void onLocationWaitingEnd(int requestCode);

    void onLocationWaitingStart(int requestCode);
}
