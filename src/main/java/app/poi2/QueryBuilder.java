package app.poi2;

import android.database.Cursor;

import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import com.google.android.gms.location.Geofence;

import org.json.JSONException;
import org.json.JSONObject;

/** SQL of the trip's notifications (ZNOTIFICATION, validity dates in epoch seconds). */
public final class QueryBuilder {

    private QueryBuilder() {
    }

    /**
     * The next moment after now at which one of the voyage's notifications that has not fired
     * starts or stops being valid, as nextDate (epoch seconds; null when there is none). Location
     * (geofence) notifications count only with includeGeofence.
     */
    public static String buildNextDateQuery(int voyageId, boolean includeGeofence) {
        String notifications = " FROM ZNOTIFICATION WHERE ZNOTIFICATION.ZVOYAGEID = " + voyageId
                + " AND ifnull(ZNOTIFICATION.ZFIRED, 0) = 0"
                + (includeGeofence ? "" : " AND ifnull(ZNOTIFICATION.ZTYPE, '') != 'geofence'");
        return "SELECT min(moment) AS nextDate FROM ("
                + " SELECT ZNOTIFICATION.ZSTARTDATEVALIDITY AS moment" + notifications
                + " UNION ALL SELECT ZNOTIFICATION.ZENDDATEVALIDITY AS moment" + notifications
                + ") WHERE moment > CAST(strftime('%s', 'now') AS INTEGER)";
    }

    /**
     * True when the voyage tracks the user's location: one of its location (geofence)
     * notifications has not fired and is still valid.
     */
    public static boolean isTracking(int voyageId, DatabaseHelper2 db) {
        try (Cursor c = db.rawQuery("SELECT count(*) FROM ZNOTIFICATION WHERE ZVOYAGEID = ? AND ZTYPE = 'geofence'"
                + " AND ifnull(ZFIRED, 0) = 0 AND ifnull(ZENDDATEVALIDITY, 0) > CAST(strftime('%s', 'now') AS INTEGER)",
                new String[]{String.valueOf(voyageId)})) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /**
     * The geofence of a location notification row: its ZDATA holds the latitude, longitude, radius
     * in metres and transition_type; the fence is named by the row's ZSKU (the worker finds the
     * notification by it) and lasts until the end of its validity. A row without a position fails.
     */
    public static Geofence buildGeofence(Cursor cursor, DatabaseHelper2 db) throws JSONException {
        JSONObject data = new JSONObject(CursorReader.getString("znotification_zdata", cursor));
        long end = CursorReader.getLong("znotification_zendateVALIDITY", cursor);
        return new Geofence.Builder()
                .setRequestId(CursorReader.getString("znotification_zsku", cursor))
                .setCircularRegion(data.getDouble("latitude"), data.getDouble("longitude"), (float) data.optDouble("radius", 500))
                .setExpirationDuration(Math.max(1L, end * 1000L - System.currentTimeMillis()))
                .setTransitionTypes(data.optInt("transition_type", Geofence.GEOFENCE_TRANSITION_ENTER))
                .build();
    }
}
