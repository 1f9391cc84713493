/*
 * Background task that loads a point of interest by id from the local database and logs one
 * analytics event for it. loadInBackground does the same lookup in every mode and returns null
 * when no poi matches. onRelease casts the object it receives to Poi, and mode picks the event: 0
 * logs a view-item event with id, category and name, and any other mode logs a favorite event with
 * id and name.
 */
package app.listeners;

import android.content.Context;

import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import app.poi2.Poi;
import app.util.Analytics;
import app.util.EventParams;

public final class PoiAnalyticsTask extends BasePlayer {
    public final Context context;
    public final int itemId;
    public final int mode;

    public PoiAnalyticsTask(int itemId, Context context, int mode) {
        this.mode = mode;
        this.itemId = itemId;
        this.context = context;
    }

    @Override
    public Object loadInBackground() {
        // Both branches load identically; mode only changes the behaviour of onRelease.
        switch (mode) {
            case 0: {
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(context);
                Poi poi;
                if (null != (poi = Poi.loadPoi(itemId, databaseHelper2))) {
                    return poi;
                }
                return null;
            }
            default: {
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(context);
                Poi poi;
                if (null != (poi = Poi.loadPoi(itemId, databaseHelper2))) {
                    return poi;
                }
                return null;
            }
        }

    }

    @Override
    public void onRelease(Object object) {
        switch (mode) {
            case 0: {
                Poi poi = (Poi) object;
                // Only ids of 1 or more are logged, so a null poi or an id of 0 or below sends
                // nothing.
                if (poi != null && poi.poiId >= 1) {
                    EventParams ep = new EventParams();
                    ep.putValue(poi.poiId, "item_id");
                    ep.putParam("item_category", poi.analyticsCategoryName);
                    ep.putParam("item_name", poi.name);
                    Analytics.logViewItem(context, ep.bundle);
                }
                return;
            }
            default: {
                Poi poi = (Poi) object;
                if (poi != null && poi.poiId >= 1) {
                    EventParams ep = new EventParams();
                    // The favorite event tags its content type and, unlike mode 0, carries no
                    // category.
                    ep.putParam("content_type", "favorite");
                    ep.putValue(poi.poiId, "item_id");
                    ep.putParam("item_name", poi.name);
                    Analytics.logFavorite(context, ep.bundle);
                }
            }
        }

    }
}
