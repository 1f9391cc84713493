package app.airport;

import app.action.ActionConfig;
import app.location.LocationComparator;

/**
 * What a transport screen does once it may read the traveller's position: it asks for one
 * position, which the screen's onLocationReceived turns into a route or a ride. Kind 0 (the
 * screen's actionHelper) asks with request 732, the route to the departure; kind 1 (its tracker)
 * with 740, a ride to the departure; kind 2 (a car trip's second helper) with 733, the route to the
 * arrival.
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
        LocationComparator.request(kind == 0 ? 732 : kind == 1 ? 740 : 733, true, false, fragment);
    }
}
