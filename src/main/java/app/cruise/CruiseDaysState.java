package app.cruise;

import java.util.List;

/**
 * The days of a cruise as its map's pager shows them, one page each (a port of call or a day at
 * sea), published by the cruise's view model to the cruise map.
 */
public final class CruiseDaysState {
    public final List items;

    public CruiseDaysState(List items) {
        this.items = items;
    }
}
