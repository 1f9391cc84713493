/*
 * Runs an event search as a background load. loadInBackground opens the DatabaseHelper2 singleton
 * through the Application held by the EventAppContext, passes the name, time window and location
 * to CursorReader.queryEvents, and turns the cursor into a list with PoiListItem.listFromCursor.
 * Every input is fixed in the constructor, so a different search needs a new task.
 */
package app.events;

import android.location.Location;

import java.time.OffsetDateTime;

import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.chat.core.ListForwarder;
import th.PoiListItem;

public final class EventSaveTask extends ListForwarder {

    public final EventAppContext appContext;
    public final String name;
    public final OffsetDateTime startTime;
    public final OffsetDateTime endTime;
    public final Location location;

    public EventSaveTask(EventAppContext appContext, String name, OffsetDateTime startTime, OffsetDateTime endTime, Location location) {
        super(appContext);
        this.appContext = appContext;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
    }

    @Override
    public final Object loadInBackground() {
        DatabaseHelper2 dbAccess = DatabaseHelper2.getInstance(appContext.application);
        return PoiListItem.listFromCursor(CursorReader.queryEvents(name, startTime, endTime, null, location, false, dbAccess));
    }
}
