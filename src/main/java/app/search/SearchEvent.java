package app.search;

import com.zentatec.ngx.search.SKSearchResult;

/**
 * What a search on the more screen picked, as its list's live data hands it on (SwitchObserver
 * kind 12): type 1 is a place of the guide, as a place search row's tap sends it
 * (MultiActionClickListener action 6: its id, picture flag, position, subject, subject type and
 * list name), any other type a street or address that the map search found (extra, with its name).
 */
public final class SearchEvent {
    public final int type;
    public int itemId;
    public boolean enabled;
    public int position;
    public int subjectId;
    public String subjectType;
    public String listName;
    public boolean closeOnSelect;
    public SKSearchResult extra;
    public String name;

    public SearchEvent(int type) {
        this.type = type;
    }
}
