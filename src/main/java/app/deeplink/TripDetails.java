package app.deeplink;

import android.content.Context;
import android.location.Location;

import org.json.JSONObject;

import java.util.Objects;

/**
 * What an itinerary row shows of one transport leg or cruise, read from its stored JSON (for a leg the
 * server's "transports" object): its title, route, type and the place of one of its ends (the departure
 * when departure is true, else the arrival). A cruise row fills in its ship, pictures and shore trip.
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
    public String shipName;
    public String shoreTripId;
    public String imageUrl;
    public String imageFileName;
    public String supplierImageUrl;
    /** The other services booked with the leg (ServiceItem rows), listed under it. */
    public final java.util.ArrayList services = new java.util.ArrayList();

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

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TripDetails)) {
            return false;
        }
        TripDetails that = (TripDetails) other;
        return tripId == that.tripId && isLayover == that.isLayover && hasArrivalTime == that.hasArrivalTime
                && disabled == that.disabled && Objects.equals(title, that.title)
                && Objects.equals(routeName, that.routeName) && Objects.equals(transportType, that.transportType)
                && Objects.equals(code, that.code) && Objects.equals(bookingReference, that.bookingReference)
                && Objects.equals(address, that.address) && sameLocation(location, that.location)
                && Objects.equals(shipName, that.shipName) && Objects.equals(shoreTripId, that.shoreTripId)
                && Objects.equals(imageUrl, that.imageUrl) && Objects.equals(imageFileName, that.imageFileName)
                && Objects.equals(supplierImageUrl, that.supplierImageUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tripId, title, routeName, transportType, code, bookingReference, address,
                isLayover, hasArrivalTime, disabled, shipName, shoreTripId, imageUrl, imageFileName, supplierImageUrl);
    }

    private static boolean sameLocation(Location a, Location b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude();
    }
}
