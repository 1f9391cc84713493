package triplist;

import java.util.List;

/**
 * The tabs of the trip list as the tab task built them: the request code that asked for them (193
 * first load, 1934 reload with a selection, 1935 retry), the tab names in order (COMING_TRIP first,
 * then PAST_TRIP, APPROVER, APPROVAL_REQUEST as the trips have them) and the index of the tab to
 * select.
 */
public final class TripListState {
    public int tab;
    public List tabs;
    public int selection;
}
