package model;

import android.content.ContentValues;

import app.database.DatabaseAccessor;

/** The visits of a trip's itinerary (ZVISIT). */
public final class VisitDao {

    /**
     * Adds a visit of the trip tripPk to the POI (its id, share id and local id) on the day, in the
     * day's period and at the order given.
     */
    public static long insertVisit(int poiId, int poiIdShare, String poiIdLocal, int dayNumber, int periodType,
                                   int orderInPeriod, int tripPk, DatabaseAccessor db) {
        ContentValues values = new ContentValues();
        values.put("ZPOI", poiId);
        values.put("ZPOIIDSHARE", poiIdShare);
        values.put("ZPOIIDLOCAL", poiIdLocal);
        values.put("ZDAYNUMBER", dayNumber);
        values.put("ZPERIODTYPE", periodType);
        values.put("ZORDERINPERIOD", orderInPeriod);
        values.put("ZTRIP", tripPk);
        return db.insert("ZVISIT", values);
    }
}
