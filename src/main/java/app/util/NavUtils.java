package app.util;

import com.zentatec.ngx.SKCoordinate;

/** Route geometry for the directions banner. */
public final class NavUtils {

    private NavUtils() {
    }

    /** The initial bearing from origin to target, in whole degrees clockwise from north (0 to 359). */
    public static int bearingBetween(SKCoordinate target, SKCoordinate origin) {
        double lat1 = Math.toRadians(origin.getLatitude());
        double lat2 = Math.toRadians(target.getLatitude());
        double dLon = Math.toRadians(target.getLongitude() - origin.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) % 360;
    }
}
