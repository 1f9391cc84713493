package app.tripdetails;

/** Receives a trip's details once they are loaded. */
public interface TripDetailsListener {
    void onTripDetailsLoaded(TripDetailsResult result);
}
