package app.airport;

/**
 * Which parts of a flight screen show something, so that the screen shows a section's title only
 * above content. The screen sets the first four while it binds the flight; the airport services
 * task adds the services and the access the traveller has to them.
 */
public final class SectionVisibilityFlags {
    /** The traveller's baggage and service terms. */
    public boolean departureGuideVisible;
    /** The departure contacts. */
    public boolean departureInfoVisible;
    /** The comments, or the passengers of a private flight. */
    public boolean departureStatusVisible;
    /** The flight number. */
    public boolean departureTransportVisible;
    /** Any airport service row (manage booking, check-in, transfer, lounge, rides). */
    public boolean departureServicesVisible;
    /** The arrival airport's ground transportation. */
    public boolean arrivalInfoVisible;

    /** The trip's role lets the traveller use the agency's services. */
    public boolean accessAllowed;
    public boolean hasTransport;
    public boolean hasLounge;
    public boolean hasUber;
    public boolean hasLyft;

    public SectionVisibilityFlags(boolean departureGuideVisible, boolean departureInfoVisible,
                                  boolean departureStatusVisible, boolean departureTransportVisible) {
        this.departureGuideVisible = departureGuideVisible;
        this.departureInfoVisible = departureInfoVisible;
        this.departureStatusVisible = departureStatusVisible;
        this.departureTransportVisible = departureTransportVisible;
    }
}
