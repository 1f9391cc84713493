/*
 * Holds a fixed type with a mutable count and item list, where items starts null.
 */
package app.search.state;

import java.util.ArrayList;

public final class SearchState {
    public int count;
    public ArrayList items;
    public final int type;

    public SearchState(int type) {
        this.type = type;
    }
}
