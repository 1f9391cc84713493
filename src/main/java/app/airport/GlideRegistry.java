package app.airport;

import app.action.ActionConfig;
import app.location.LocationComparator;

/**
 * What a transport screen does once it may read the traveller's position: it asks for one
 * position (request 740), which onLocationReceived turns into a ride to the departure. Kind 0 is
 * the ride button's helper, kind 1 the screen's own tracker.
 */
public final class GlideRegistry implements ActionConfig {
    public final TransportFragment fragment;
    public final int kind;

    public GlideRegistry(TransportFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAction() {
        LocationComparator.request(740, true, false, fragment);
    }
}
