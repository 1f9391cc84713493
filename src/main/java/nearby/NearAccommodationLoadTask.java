package nearby;

import android.database.Cursor;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.media.BasePlayer;
import app.poi2.Poi;
import app.poi2.Trip;
import th.PoiListItem;

/**
 * Loads the places around the stay of the main trip's current day (the stay itself left out) for
 * the map around the stay, and hands them to its model. Without a stay the map gets no places.
 */
public final class NearAccommodationLoadTask extends BasePlayer {
    public final NearAccommodationModel model;

    public NearAccommodationLoadTask(NearAccommodationModel model, String sortKey, OffsetDateTime startDate, OffsetDateTime endDate) {
        this.model = model;
    }

    @Override
    public Object loadInBackground() {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(model.application);
        int stayPk = -1;
        GeoPoint stay = null;
        try (Cursor cursor = Trip.queryAccommodationPois(db)) {
            if (cursor != null && cursor.moveToNext()) {
                stayPk = cursor.getInt(0);
            }
        }
        try (Cursor cursor = db.rawQuery("SELECT ZLATITUDE, ZLONGITUDE FROM ZPOI WHERE Z_PK = ?", new String[]{String.valueOf(stayPk)})) {
            if (cursor != null && cursor.moveToFirst()) {
                stay = new GeoPoint(cursor.getDouble(0), cursor.getDouble(1));
            }
        }
        if (stay == null) {
            return new ArrayList();
        }
        try (Cursor cursor = Poi.queryNearbyPois(0, stay, stayPk, -1, db)) {
            return PoiListItem.listFromCursor(cursor);
        }
    }

    @Override
    public void onRelease(Object result) {
        model.setValue((ArrayList) result);
    }
}
