package checkin;

import android.database.Cursor;
import android.location.Location;

import java.util.ArrayList;

import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import th.PoiListItem;

/**
 * Loads the places of a subject to check in at, nearest to the location first and matching the
 * search text typed in the check-in list, and hands them to the check-in map's model.
 */
public final class CheckInTask extends BasePlayer {
    public final CheckInManager manager;
    public final int subjectId;
    public final String searchText;
    public final Location location;

    public CheckInTask(CheckInManager manager, int subjectId, String searchText, Location location) {
        this.manager = manager;
        this.subjectId = subjectId;
        this.searchText = searchText;
        this.location = location;
    }

    @Override
    public Object loadInBackground() {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(manager.application);
        try (Cursor cursor = app.util5.AppUtils.queryPoiCursor(subjectId, false, false, "distance", null, null,
                searchText, true, location, db)) {
            return PoiListItem.listFromCursor(cursor);
        }
    }

    @Override
    public void onRelease(Object result) {
        manager.setValue((ArrayList) result);
    }
}
