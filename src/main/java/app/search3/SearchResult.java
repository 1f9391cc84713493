/*
 * Outcome of SearchViewModel.process, where resultType tells which of label, poi and candidates
 * are filled; getSummary gives "" without a poi, else poi.displayText with "" as default.
 */
package app.search3;

import app.poi2.FavouriteChecker;
import app.util.AppUtils;

import java.util.ArrayList;

public final class SearchResult {
    public int resultType;
    public String label;
    public FavouriteChecker poi;
    public ArrayList candidates;

    public final String getSummary() {
        return poi != null ? AppUtils.nullToDefault(poi.displayText, "") : "";
    }
}
