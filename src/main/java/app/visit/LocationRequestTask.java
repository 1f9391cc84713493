/*
 * Action config that, when run, asks LocationComparator for a location on behalf of a re-order
 * dialog, with the request code chosen by kind.
 */
package app.visit;

import app.location.LocationComparator;

import app.action.ActionConfig;

public final class LocationRequestTask implements ActionConfig {

    public final ReOrderDialog owner;
    public final int kind;

    public LocationRequestTask(ReOrderDialog owner, int reqId) {

        this.kind = reqId;
        this.owner = owner;
    }

    // 734 requests the location for the re-order, 735 for the starting point toggle
    @Override
    public final void onAction() {
        // Kind 0, returned by getTrackerConfig, maps to 734. Any other kind, such as the 1 used in
        // startTracking, maps to 735. ReOrderDialog's location callbacks branch on these two
        // codes.
        switch (kind) {
            case 0: {
                final ReOrderDialog owner = this.owner;
                LocationComparator.request(734, true, true, owner);
                break;
            }
            default: {
                final ReOrderDialog owner = this.owner;
                LocationComparator.request(735, true, true, owner);
                break;
            }
        }
    }

}
