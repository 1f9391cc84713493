/*
 * Loads points of interest for a subject type and thread id, optionally relative to a device
 * location, and turns the resulting cursor into a list of PoiListItem. The view model supplies the
 * Application used to get the database helper.
 */
package app.messageload;

import android.location.Location;

import app.poi2.Poi;

import app.chat.core.ListForwarder;

import app.geo.GeoPoint;

import th.PoiListItem;

import app.database.DatabaseHelper2;

public final class LocationMessageLoader extends ListForwarder {

    public final LocationViewModel viewModel;
    public final int type;
    public final String threadId;
    public final Location location;

    public LocationMessageLoader(LocationViewModel viewModel, int type, String threadId, Location location) {
        super(viewModel);
        this.viewModel = viewModel;
        this.type = type;
        this.threadId = threadId;
        this.location = location;
    }

    @Override
    public final Object loadInBackground() {
        // A null location becomes a null GeoPoint passed to the query, rather than an error here.
        final GeoPoint geoPoint = location != null ? new GeoPoint(location) : null;

        DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(viewModel.application);
        // The database helper is fetched per load from the view model's Application.
        return PoiListItem.listFromCursor(Poi.queryPoisBySubject(type, threadId, geoPoint, databaseHelper));
    }
}
