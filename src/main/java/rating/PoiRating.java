package rating;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.DatabaseHelper2;

/**
 * The ratings the user gave to the places of a city that are not yet sent as suggestions, and
 * their marking once the server has them.
 */
public final class PoiRating {

    private static final String CITY_POIS = " SELECT ZPOI.Z_PK FROM ZPOI LEFT JOIN ZCITY ON ZPOI.ZCITY=ZCITY.ZIDMTRIP"
            + " WHERE ZCITY.ZSKU=? AND ZPOI.ZIDMTRIP>0 ";

    private PoiRating() {
    }

    /**
     * One object per unsent rating of a place of the city with this SKU: the place's id, the
     * rating and the device key under "iphone_poi_id"; rows that can't be read are skipped.
     */
    public static JSONArray getRatingsJson(String citySku, String iphonePoiId, DatabaseHelper2 db) {
        JSONArray ratings = new JSONArray();
        try (Cursor cursor = db.rawQuery("SELECT ZPOI.ZIDMTRIP, ZUSERRATING.ZRATING FROM ZUSERRATING"
                + " LEFT JOIN ZPOI ON ZUSERRATING.ZPOI=ZPOI.Z_PK WHERE ZUSERRATING.ZALREADYSUGGESTED=0"
                + " AND ZUSERRATING.ZPOI IN (" + CITY_POIS + ")", new String[]{String.valueOf(citySku)})) {
            while (cursor != null && cursor.moveToNext()) {
                try {
                    JSONObject rating = new JSONObject();
                    rating.put("poi_id", cursor.getInt(0));
                    rating.put("rating", cursor.getDouble(1));
                    rating.put("iphone_poi_id", iphonePoiId);
                    ratings.put(rating);
                } catch (JSONException ignored) {
                }
            }
        }
        return ratings;
    }

    /**
     * Marks the city's unsent ratings as sent, so the next upload leaves them out; the rows stay,
     * since the place's screen shows the user's rating.
     */
    public static void deleteRatings(String citySku, DatabaseHelper2 db) {
        ContentValues values = new ContentValues();
        values.put("ZALREADYSUGGESTED", 1);
        db.update("ZUSERRATING", "ZALREADYSUGGESTED=0 AND ZPOI IN (" + CITY_POIS + ")", values, new String[]{String.valueOf(citySku)});
    }
}
