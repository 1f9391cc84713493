package app.itinerary.edit;

import android.database.sqlite.SQLiteStatement;

import app.database.DatabaseHelper2;
import app.poi2.Trip;

/** Changes to the visits of a trip's itinerary. */
public final class ItineraryEditor {

    private ItineraryEditor() {
    }

    /**
     * Removes the visit (its ZVISIT primary key) from the trip given by its ids, with its trip-role
     * relations, and marks the trip updated; true when a visit was removed.
     */
    public static boolean removeItem(int visitPk, int tripId, String tripLocalId, int tripShareId, DatabaseHelper2 db) {
        String trip = "(SELECT ZTRIP.Z_PK FROM ZTRIP WHERE ZTRIP.Z_PK = ? AND ZTRIP.ZIDLOCAL = ? AND ZTRIP.ZIDSHARE = ?)";
        String[] args = {String.valueOf(visitPk), String.valueOf(tripId), String.valueOf(tripLocalId), String.valueOf(tripShareId)};
        String where = "ZVISIT.Z_PK = ? AND ZVISIT.ZTRIP = " + trip;
        int tripPk;
        try (android.database.Cursor cursor = db.rawQuery("SELECT ZVISIT.ZTRIP FROM ZVISIT WHERE " + where, args)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            tripPk = cursor.getInt(0);
        }
        db.execSql("DELETE FROM ZTI_VISIT_RELATION WHERE ZVISITPK = ?", new String[]{String.valueOf(visitPk)});
        boolean removed;
        try (SQLiteStatement delete = db.getWritableDatabase().compileStatement("DELETE FROM ZVISIT WHERE Z_PK = ?")) {
            delete.bindLong(1, visitPk);
            removed = delete.executeUpdateDelete() > 0;
        }
        if (removed) {
            Trip.touchUpdatedAt(tripPk, db);
        }
        return removed;
    }
}
