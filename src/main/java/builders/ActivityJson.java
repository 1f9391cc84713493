package builders;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.OffsetDateTime;

import app.util.DateTimeFormats;
import util.AppUtils;

/**
 * The body that creates or changes a trip activity (the voyage's /activities), in the fields the
 * activity's screens read back (activity_type, name, address, latitude, longitude, start_time,
 * end_time, phone, website ...). Blank texts, an unknown place and unset dates or price are left
 * out.
 */
public final class ActivityJson {

    private ActivityJson() {
    }

    public static JSONObject build(String activityType, String name, LatLng location, Double price, OffsetDateTime start,
                                   OffsetDateTime end, String address, String comments, String reservationReference,
                                   String phone, String website, String priceText, boolean activeForEveryTraveler,
                                   String category, String city) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("active_for_every_traveler", activeForEveryTraveler);
        body.put("activity_type", activityType);
        body.put("name", name);
        putText(body, "address", address);
        putText(body, "comments", comments);
        putText(body, "reservation_reference", reservationReference);
        putText(body, "phone", phone);
        putText(body, "website", website);
        putText(body, "price_text", priceText);
        putText(body, "category", category);
        putText(body, "city", city);
        if (location != null) {
            body.put("latitude", location.latitude);
            body.put("longitude", location.longitude);
        }
        if (price != null) {
            body.put("price", price.doubleValue());
        }
        if (start != null) {
            body.put("start_time", start.format(DateTimeFormats.isoFormatter()));
        }
        if (end != null) {
            body.put("end_time", end.format(DateTimeFormats.isoFormatter()));
        }
        return body;
    }

    private static void putText(JSONObject body, String key, String value) throws JSONException {
        if (!AppUtils.isBlank(value)) {
            body.put(key, value);
        }
    }
}
