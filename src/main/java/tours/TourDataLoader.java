/*
 * Loads the POI list for one tour in the background. It opens the database through the Application
 * held by the list handler and runs PoiQueries.queryPoiCursor with the tour id, search text, time
 * window and location. It then turns the cursor into PoiListItem entries. The profile, an
 * app.poi2.SubjectItem, decides the tour flag and whether category tags apply.
 */
package tours;

import android.location.Location;

import app.chat.core.ListForwarder;
import app.chat.core.ListHandler;
import app.database.DatabaseHelper2;
import app.poi2.SubjectItem;

import java.time.OffsetDateTime;

import th.PoiListItem;

import poiquery.PoiQueries;

public final class TourDataLoader extends ListForwarder {
    public final int variant;
    public final ListHandler listHandler;
    public final int tourId;
    public final OffsetDateTime startTime;
    public final OffsetDateTime endTime;
    public final SubjectItem profile;
    public final String searchText;
    public final Location location;


    public TourDataLoader(ListHandler listHandler,int tourId,SubjectItem profile, String searchText,
                          OffsetDateTime startTime, OffsetDateTime endTime, Location location, int variant) {
        // The handler goes to the superclass and is also kept here, because loadInBackground needs
        // its Application.
        super(listHandler);
        this.variant = variant;
        this.listHandler = listHandler;
        this.tourId = tourId;
        this.profile = profile;
        this.searchText = searchText;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;

    }


    @Override
    public final Object loadInBackground() {
        switch (variant) {
            case 0: {
                // The profile must be non-null. Its type counts as a tour when it equals "tour" in
                // any letter case.
                boolean isTour = "tour".equalsIgnoreCase(this.profile.type);
                boolean hasCategories = this.profile.hasCategoryTags();
                // Every variant requires the list handler to be an AppContextHolder. Any other
                // handler throws ClassCastException.
                DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(((AppContextHolder)this.listHandler).context);

                return PoiListItem.listFromCursor(
                        PoiQueries.queryPoiCursor(tourId, isTour, hasCategories, searchText,
                                startTime, endTime, null, false, location, databaseHelper)
                );

            }
            // Any variant other than 0 runs the same query as variant 0, so the result does not
            // depend on variant.
            default: {
                boolean isTour = "tour".equalsIgnoreCase(this.profile.type);
                boolean hasCategories = this.profile.hasCategoryTags();
                DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(((AppContextHolder)this.listHandler).context);
                return PoiListItem.listFromCursor(
                        PoiQueries.queryPoiCursor(tourId, isTour, hasCategories, searchText,
                                startTime, endTime, null, false, location, databaseHelper)
                );
            }
        }
    }
}
