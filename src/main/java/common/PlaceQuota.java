package common;

import android.content.Context;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;

import poi.PlaceLimit;

/** The places of a guide that its full version brings, as the preview's upgrade prompt counts them. */
public final class PlaceQuota {

    private PlaceQuota() {
    }

    /** The active places of the guide's city in the guide data; maxPlaces stays 0 when none is found. */
    public static PlaceLimit load(Context context, String sku) {
        PlaceLimit limit = new PlaceLimit();
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery(" SELECT count(ZPOI.Z_PK) FROM zguide "
                + DatabaseAccessor.joinCityForGuide()
                + " JOIN ZPOI ON ZPOI.zcity = city.zidmtrip WHERE zguide.zsku = ? AND ZPOI.zisactive = 1 ", new String[]{sku})) {
            if (cursor != null && cursor.moveToFirst()) {
                limit.maxPlaces = cursor.getInt(0);
            }
        }
        return limit;
    }
}
