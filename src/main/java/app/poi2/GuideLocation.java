package app.poi2;

import android.content.Context;
import app.geo.GeoPoint;
import org.json.JSONException;
import org.json.JSONObject;

/** The selected guide's place: the centre of its bounding box, its SKU and its name. */
public final class GuideLocation extends GeoPoint {
    public String sku;
    public String name;

    /** The location as JSON (latitude, longitude, sku, name); "" when there is none. */
    public static String describe(GuideLocation location, Context context) {
        if (location == null) {
            return "";
        }
        try {
            return new JSONObject()
                    .put("latitude", location.latitude)
                    .put("longitude", location.longitude)
                    .put("sku", location.sku)
                    .put("name", location.name)
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
