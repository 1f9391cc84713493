package app.deeplink;

import android.content.Context;
import android.location.Location;

import org.json.JSONObject;

/**
 * What an itinerary row shows of one transport leg, read from the leg's stored JSON (the server's
 * "transports" object): its title, route, type and the place of one of its ends (the departure when
 * departure is true, else the arrival).
 */
public final class TripDetails {
    public final int tripId;
    public final String title;
    public final String routeName;
    public final String transportType;
    public final String code;
    public final String bookingReference;
    public final String address;
    /** The place of the chosen end, or null when the JSON gives none. */
    public final Location location;
    public final boolean isLayover;
    public final boolean hasArrivalTime;
    /** A cancelled leg. */
    public final boolean disabled;

    public TripDetails(int tripId, JSONObject json, boolean departure, Context context) {
        JSONObject data = json == null ? new JSONObject() : json;
        this.tripId = tripId;
        String company = data.optString("airline_company", data.optString("operator_name", ""));
        this.title = (company + " " + data.optString("transport_number", "")).trim();
        JSONObject from = data.optJSONObject("transport_departure_airport");
        JSONObject to = data.optJSONObject("transport_arrival_airport");
        String fromCode = from == null ? "" : from.optString("iata", "");
        String toCode = to == null ? "" : to.optString("iata", "");
        this.routeName = fromCode.isEmpty() || toCode.isEmpty() ? "" : fromCode + " - " + toCode;
        this.transportType = data.optString("transport_type", "");
        this.code = data.optString("airline_code", "");
        this.bookingReference = data.optString("reservation_reference", "");
        String side = departure ? "departure" : "arrival";
        this.address = data.optString(side + "_address", "");
        this.location = readLocation(departure ? from : to, data, side);
        this.isLayover = data.optBoolean("to_layover");
        this.hasArrivalTime = data.optBoolean("arrival_has_time");
        this.disabled = data.optBoolean("cancelled");
    }

    /** The airport's coordinates, else the leg's own side_lat/side_lng; null when neither is given. */
    private static Location readLocation(JSONObject airport, JSONObject data, String side) {
        double latitude;
        double longitude;
        if (airport != null && airport.has("latitude") && airport.has("longitude")) {
            latitude = airport.optDouble("latitude");
            longitude = airport.optDouble("longitude");
        } else if (data.has(side + "_lat") && data.has(side + "_lng")) {
            latitude = data.optDouble(side + "_lat");
            longitude = data.optDouble(side + "_lng");
        } else {
            return null;
        }
        Location location = new Location("transport");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
