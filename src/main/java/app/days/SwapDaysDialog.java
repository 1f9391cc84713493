package app.days;

import app.dialogs.DialogFragmentBase;
import app.journal4.Refreshable;
import app.poi2.Trip;

/**
 * Swaps two days of a trip's itinerary: the day of config.kind with the day of itemId. Once the
 * days are swapped, the screen that opened it refreshes and the dialog closes.
 */
public class SwapDaysDialog extends DialogFragmentBase {

    public final Config config = new Config();
    public int itemId;
    public Trip trip;
    public Refreshable callback;

    /**
     * The first of the two days; kind is its number in the trip.
     */
    public static final class Config {
        public int kind;
    }
}
