package poiquery;

import android.database.Cursor;
import android.location.Location;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.poi2.Poi;

import java.time.OffsetDateTime;

/**
 * The place list of one subject (a tour or a category subject) of the selected guide.
 */
public final class PoiQueries {

    /**
     * With a period, only the places open in it, sorted by sortKey; without one, every place of
     * the subject, nearest first when the location is known. A tour's places and a subject's come
     * from the same tables, so isTour and hasCategories choose no other query.
     */
    public static Cursor queryPoiCursor(int subjectId, boolean isTour, boolean hasCategories, String sortKey,
            OffsetDateTime startTime, OffsetDateTime endTime, String searchText, boolean includeTravelTags,
            Location location, DatabaseHelper2 db) {
        if (startTime != null && endTime != null) {
            return Poi.querySubjectsInPeriod(subjectId, searchText, sortKey, startTime, endTime, location,
                    includeTravelTags, db);
        }
        GeoPoint point = location == null ? null : new GeoPoint(location.getLatitude(), location.getLongitude());
        return Poi.queryPoisBySubject(subjectId, searchText, point, db);
    }
}
