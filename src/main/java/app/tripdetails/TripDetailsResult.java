package app.tripdetails;

/** A trip's details with the trip they were read for: its primary key and whether it holds visits only. */
public final class TripDetailsResult {
    public final TripDetails details;
    public int pk;
    public boolean hasVisitOnly;

    public TripDetailsResult(TripDetails details) {
        this.details = details;
    }
}
