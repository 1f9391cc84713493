/*
 * Loads the POI list that matches a query between two dates. loadInBackground gets the database
 * helper from the Application held in params and converts the cursor returned by
 * TravelHelpers.queryNearStayPlaces into PoiListItem objects.
 */
package app.viewmodel7;

import com.bumptech.glide.TravelHelpers;

import java.time.OffsetDateTime;

import app.database.DatabaseHelper2;
import app.chat.core.ListForwarder;
import th.PoiListItem;

public final class DateRangeLoader extends ListForwarder {
    public final ApplicationParams params;
    public final String query;
    public final OffsetDateTime startDate, endDate;

    public DateRangeLoader(ApplicationParams params, String query, OffsetDateTime startDate, OffsetDateTime endDate) {
        super(params);
        this.params = params;
        this.query = query;
        this.startDate = startDate;
        this.endDate = endDate;
    }


    @Override
    public final Object loadInBackground() {
        DatabaseHelper2 helper2 = DatabaseHelper2.getInstance(params.application);
        // The fourth and fifth arguments are fixed at null and false for every load.
        return PoiListItem.listFromCursor(
                TravelHelpers.queryNearStayPlaces(
                        query,
                        startDate,
                        endDate,
                        null,
                        false,
                        helper2
                ));
    }
}
