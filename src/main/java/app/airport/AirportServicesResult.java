package app.airport;

import app.ancillary.AncillaryModel;
import app.deeplink.ManageFlightInfo;
import app.transport.DownloadOutcome;

import java.util.HashMap;

/**
 * Result of {@link AirportServicesTask}'s background work.
 */
public final class AirportServicesResult {

    /** True if the main role is locked. */
    public final boolean locked;
    /** Article transport info; may be null if loading failed. */
    public final DownloadOutcome transport;
    /** ancillary_type → AncillaryModel for the flight. */
    public final HashMap<String, AncillaryModel> ancillaries;
    /** Managed flight info from the voyage JSON; may be null if unavailable. */
    public final ManageFlightInfo manageFlightInfo;

    /**
     * ancillaries is never null when built by AirportServicesTask but may be empty, which makes
     * onRelease hide every service row.
     */
    public AirportServicesResult(boolean locked,
                                  DownloadOutcome transport,
                                  HashMap<String, AncillaryModel> ancillaries,
                                  ManageFlightInfo manageFlightInfo) {
        this.locked = locked;
        this.transport = transport;
        this.ancillaries = ancillaries;
        this.manageFlightInfo = manageFlightInfo;
    }
}
