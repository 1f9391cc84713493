package browser;

import android.database.Cursor;
import android.location.Location;

/**
 * A row of a place browser's list, filled from the list cursor's current row; the location, when
 * known, gives the place's distance, and the header mode shows the row as the list's header.
 */
public interface BrowserItemViewHolder {
    void bind(boolean isInHeaderMode, Location location, Cursor data);
}
