package app.poi2;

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
}
