package app.tripmodel;

import java.util.ArrayList;

/**
 * A load of the trip or booking list: its rows, whether the list goes back to its top once shown,
 * the highest booking state among the user's trips (-1 none, else 1 pending to 4 other; how many
 * status filters there are to choose from) and the number of trips before filtering.
 */
public final class ListState {
    public final ArrayList items = new ArrayList();
    public boolean scrollToTop;
    public int userCount = -1;
    public int pastTripCount;
}
