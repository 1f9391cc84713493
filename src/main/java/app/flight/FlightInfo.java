package app.flight;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.support2.AppUtils2;
import app.util.AppUtils;
import flights.PersonInfo;

/**
 * A flight of the main trip as the flight invitation lists it: its trip item id, its legs (the
 * flight's JSON, one per leg), whether it is over (its arrival, the estimate first, has passed), what
 * its row shows (the airline's logo, the flight number, the cities and airport codes, the times and
 * the duration) and the persons invited to its alerts.
 */
public final class FlightInfo {
    public int id;
    public List<JSONObject> segments;
    public boolean completed;
    public String logoUrl;
    public String transportNumber;
    public String departureName;
    public String arrivalName;
    public String departureCode;
    public String arrivalCode;
    public String duration;
    /** Whether the flight lands in another time zone than the one it leaves. */
    public boolean hasJetLag;
    public OffsetDateTime departureTime;
    public OffsetDateTime arrivalTime;
    public LinkedList<PersonInfo> persons = new LinkedList<>();

    /** The list's top row (id -40042523, which FlightAdapter shows as its footer row), for no flight. */
    public FlightInfo() {
        this.id = -40042523;
    }

    public FlightInfo(int id, Context context, JSONObject flight) {
        this.id = id;
        this.segments = new LinkedList<>();
        this.segments.add(flight);
        OffsetDateTime arrival = AppUtils2.parseOffsetDateTime(flight.optString("estimated_arrival"));
        if (arrival == null) {
            arrival = AppUtils2.parseOffsetDateTime(flight.optString("arrival"));
        }
        this.completed = arrival != null && arrival.isBefore(OffsetDateTime.now());
        this.logoUrl = flight.optString("company_logo_small");
        this.transportNumber = flight.optString("transport_number");
        this.departureName = flight.optString("departure_city");
        this.arrivalName = flight.optString("arrival_city");
        JSONObject departureAirport = flight.optJSONObject("transport_departure_airport");
        JSONObject arrivalAirport = flight.optJSONObject("transport_arrival_airport");
        this.departureCode = departureAirport == null ? "" : departureAirport.optString("iata");
        this.arrivalCode = arrivalAirport == null ? "" : arrivalAirport.optString("iata");
        this.departureTime = AppUtils2.parseOffsetDateTime(flight.optString("departure"));
        this.arrivalTime = AppUtils2.parseOffsetDateTime(flight.optString("arrival"));
        if (departureTime != null && arrivalTime != null) {
            this.duration = AppUtils.formatSecondsDuration(Duration.between(departureTime, arrivalTime).getSeconds(), context);
            this.hasJetLag = !departureTime.getOffset().equals(arrivalTime.getOffset());
        }
    }

    /** The invitation of this flight as the server takes it: the flight's id and its persons. */
    public JSONObject toJson() throws JSONException {
        JSONArray invited = new JSONArray();
        for (PersonInfo person : persons) {
            invited.put(new JSONObject().put("first_name", person.first_name).put("last_name", person.last_name)
                    .put("email", person.email));
        }
        return new JSONObject().put("id", id).put("persons", invited);
    }

    /**
     * A copy of the list whose flights are copies with their own person lists, so that a change to
     * the copy leaves the shown list as it was until the adapter takes the copy.
     */
    public static ArrayList copyList(List flights) {
        ArrayList<FlightInfo> copy = new ArrayList<>();
        if (flights != null) {
            for (Object item : flights) {
                FlightInfo flight = (FlightInfo) item;
                FlightInfo other = new FlightInfo();
                other.id = flight.id;
                other.segments = flight.segments;
                other.completed = flight.completed;
                other.logoUrl = flight.logoUrl;
                other.transportNumber = flight.transportNumber;
                other.departureName = flight.departureName;
                other.arrivalName = flight.arrivalName;
                other.departureCode = flight.departureCode;
                other.arrivalCode = flight.arrivalCode;
                other.duration = flight.duration;
                other.hasJetLag = flight.hasJetLag;
                other.departureTime = flight.departureTime;
                other.arrivalTime = flight.arrivalTime;
                other.persons = new LinkedList<>(flight.persons);
                copy.add(other);
            }
        }
        return copy;
    }
}
