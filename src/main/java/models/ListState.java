/*
 * Pairs a list of entries with a loading flag; both are fixed once constructed.
 */
package models;

import java.util.ArrayList;

public final class ListState {
    public final ArrayList entries;
    public final boolean loading;

    public ListState(ArrayList entries,boolean loading) {
        this.entries = entries;
        this.loading = loading;
    }
}
