package mapsearch;

import com.zentatec.ngx.search.SKSearchResult;

/**
 * A place that a search picked for the map screens: the search result (mode 0) or a position to
 * move to (mode 1), the search's text, and whether the search screen stays open after it.
 */
public final class MapRequest {
    public final int mode;
    public int position;
    public final SKSearchResult result;
    public final String query;
    public final boolean keepOpen;

    public MapRequest(SKSearchResult result, String query, boolean keepOpen) {
        this.mode = 0;
        this.result = result;
        this.query = query;
        this.keepOpen = keepOpen;
    }
}
