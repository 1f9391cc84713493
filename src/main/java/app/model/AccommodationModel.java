package app.model;

import android.database.Cursor;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.poi2.Poi;
import java.util.Locale;

/**
 * A point shown on a map with what its marker and callout show: a POI, a trip's stop (an
 * accommodation or a visit of a day), a category's cluster, or the gate of a flight.
 */
public class AccommodationModel extends GeoPoint {
    public int id;
    public String name;
    public String description;
    public String code;
    public String type;
    public String symbol;
    public int color;
    public int count;
    public int commentCount;
    public int dayNumber;
    public int subjectId;
    public boolean isAccommodation;

    public AccommodationModel(double latitude, double longitude) {
        super(latitude, longitude);
    }

    /** The POI's place, name, code, type, symbol, main colour and subject. */
    public AccommodationModel(Poi poi) {
        super(poi.latitude, poi.longitude);
        id = poi.rowId;
        name = poi.name;
        description = poi.description;
        code = poi.code;
        type = poi.type;
        symbol = poi.symbol;
        color = poi.mainColor;
        subjectId = poi.subjectId;
    }

    /**
     * The gate of a flight: the active POI of that name (or "Gate " and that name) in the guide
     * of its airport, whose SKU is the lower-case IATA code and "_airport". Its name is the gate,
     * its code the IATA code, its description the terminal and its type "arrival" or "departure".
     * Null when the airport's guide holds no such gate.
     */
    public static AccommodationModel create(String gate, String iata, String terminal, boolean isArrival,
            DatabaseHelper2 db) {
        String sku = (iata == null ? "" : iata).toLowerCase(Locale.ROOT) + "_airport";
        try (Cursor cursor = db.rawQuery("SELECT ZPOI.ZLATITUDE, ZPOI.ZLONGITUDE, ZPOI.ZIDMTRIP, ZPOI.ZSUBJECT"
                + " FROM ZPOI JOIN ZCITY ON ZCITY.ZIDMTRIP = ZPOI.ZCITY"
                + " WHERE ZCITY.ZSKU = ? AND ZPOI.ZISACTIVE = 1"
                + " AND (UPPER(ZPOI.ZNAME) = UPPER(?) OR UPPER(ZPOI.ZNAME) = UPPER('Gate ' || ?)) LIMIT 1",
                new String[]{sku, gate, gate})) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            AccommodationModel model = new AccommodationModel(cursor.getDouble(0), cursor.getDouble(1));
            model.id = cursor.getInt(2);
            model.subjectId = cursor.getInt(3);
            model.name = gate;
            model.code = iata;
            model.description = terminal;
            model.type = isArrival ? "arrival" : "departure";
            return model;
        }
    }
}
