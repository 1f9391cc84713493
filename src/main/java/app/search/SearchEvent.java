package app.search;

import com.zentatec.ngx.search.SKSearchResult;

/**
 * What a search on the more screen picked, as its list's live data hands it on (SwitchObserver
 * kind 12): type 1 is a place of the guide (its id, picture flag, category, position, address and
 * name), any other type a street or address that the map search found (searchResult).
 */
public final class SearchEvent {
    public final int type;
    public int poiId;
    public boolean flagged;
    public int category;
    public int index;
    public String address;
    public String name;
    public SKSearchResult searchResult;

    public SearchEvent(int type) {
        this.type = type;
    }
}
