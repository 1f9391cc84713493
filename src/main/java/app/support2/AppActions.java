package app.support2;

import android.database.Cursor;
import android.location.Location;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.poi2.Trip;

/**
 * Changes the itinerary asks for from its order dialog.
 */
public final class AppActions {

    private AppActions() {
    }

    /**
     * Orders the visits of the trip's current day by their distance from the given point, nearest
     * first, within each period of the day (orders from 1, as a visit added last gets); visits whose
     * place has no position keep their order after the others. The trip is then marked as changed.
     */
    public static void reorderByDistance(Trip trip, GeoPoint from, DatabaseHelper2 db) {
        LinkedHashMap<Integer, List<double[]>> periods = new LinkedHashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT ZVISIT.Z_PK, ZVISIT.ZPERIODTYPE, ZPOI.ZLATITUDE, ZPOI.ZLONGITUDE FROM ZVISIT"
                        + " LEFT JOIN ZPOI ON ZPOI.ZIDMTRIP = ZVISIT.ZPOI AND ZPOI.ZIDSHARE = ZVISIT.ZPOIIDSHARE"
                        + " AND ZPOI.ZIDLOCAL = ZVISIT.ZPOIIDLOCAL"
                        + " WHERE ZVISIT.ZTRIP = ? AND ZVISIT.ZDAYNUMBER = ? ORDER BY ZVISIT.ZORDERINPERIOD ASC",
                new String[]{String.valueOf(trip.pk), String.valueOf(trip.currentDayNumber)})) {
            while (cursor != null && cursor.moveToNext()) {
                double distance = Double.MAX_VALUE;
                if (!cursor.isNull(2) && !cursor.isNull(3)) {
                    float[] result = new float[1];
                    Location.distanceBetween(from.getLatitude(), from.getLongitude(), cursor.getDouble(2), cursor.getDouble(3), result);
                    distance = result[0];
                }
                periods.computeIfAbsent(cursor.getInt(1), key -> new ArrayList<>()).add(new double[]{cursor.getInt(0), distance});
            }
        }
        for (List<double[]> visits : periods.values()) {
            // A stable sort: equal distances, and the visits without a position, keep their order.
            visits.sort((a, b) -> Double.compare(a[1], b[1]));
            for (int i = 0; i < visits.size(); i++) {
                db.execSql("UPDATE ZVISIT SET ZORDERINPERIOD = ? WHERE Z_PK = ?",
                        new String[]{String.valueOf(i + 1), String.valueOf((int) visits.get(i)[0])});
            }
        }
        Trip.touchUpdatedAt(trip.pk, db);
    }
}
