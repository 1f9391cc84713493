package app.flight;

import android.content.Context;

import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.util.LinkedList;
import java.util.List;

import app.support2.AppUtils2;

/**
 * A flight of the main trip as the flight invitation lists it: its trip item id, its legs (the
 * flight's JSON, one per leg) and whether it is over (its arrival, the estimate first, has passed).
 */
public final class FlightInfo {
    public int id;
    public List<JSONObject> segments;
    public boolean completed;

    /** An empty entry, for no flight in particular. */
    public FlightInfo() {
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
    }
}
