package app.itinerary.task;

import android.app.Application;
import android.database.Cursor;
import android.text.SpannedString;
import android.util.SparseArray;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.maps.model.LatLng;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.cruise.CruiseDaysState;
import app.cursor.CursorReader;
import app.itinerary3.VisitInfo;
import app.poi2.GeoMarker;
import app.remote.ImageUrls;
import app.support2.AppUtils2;
import app.time.DateUtils;
import app.time.TimeUtils;
import app.util.AppUtils;
import app.voyage.VoyageDates;

/**
 * The cruise map's model (TripCruiseExplorerMapActivity): ItineraryTask kind 0 turns the main
 * trip's destinations (a cruise's stops when a cruise is given) into markers through it while it
 * is active, and hands it the result, which it keeps for the map (mapData) and publishes to the
 * map's pager as a CruiseDaysState, one page a marker.
 */
public final class CityTaskFactory2 extends MutableLiveData<CruiseDaysState> {
    public final Application appContext;
    /** Cleared once the screen's view model is gone, so that a load still running stops. */
    public boolean active = true;
    public TripMapData mapData;

    public CityTaskFactory2(Application appContext) {
        this.appContext = appContext;
    }

    /** Takes a point into the map's bounds once. */
    public static void addBoundsPoint(LatLng point, ArrayList points) {
        if (!points.contains(point)) {
            points.add(point);
        }
    }

    /**
     * A stop of the cruise shown: its day counts from the cruise's first day (its start day
     * without cruise dates), and its card tells its arrival and departure times. Returns the next
     * marker index.
     */
    public int addCruiseStop(int markerIndex, double latitude, double longitude, int startDay, VoyageDates voyageDates,
                             ArrayList destinations, SparseArray sparsePois, OffsetDateTime[] days, ArrayList cruiseStops,
                             ArrayList cruiseDays, Cursor cursor) {
        OffsetDateTime[] cruiseRange = voyageDates.cruiseDateRange;
        OffsetDateTime cruiseStart = cruiseRange != null && cruiseRange.length == 2 ? cruiseRange[0] : null;
        GeoMarker marker = addMarker(markerIndex, latitude, longitude, dayNumber(startDay, cruiseStart, days, cursor),
                destinations, sparsePois, cursor);
        String arrival = time("ZTIDES_ZSTARTTIME", cursor);
        String departure = time("ZTIDES_ZENDTIME", cursor);
        String times = arrival.isEmpty() || departure.isEmpty() ? arrival + departure : arrival + " - " + departure;
        marker.richText = times.isEmpty() ? null : new SpannedString(times);
        cruiseStops.add(marker);
        if (!cruiseDays.contains(marker.position)) {
            cruiseDays.add(marker.position);
        }
        return markerIndex + 1;
    }

    /**
     * A destination of the trip: its day counts from the cruise's first day while a cruise is
     * shown, else it is its day in the voyage. Returns the next marker index.
     */
    public int addDestination(int markerIndex, double latitude, double longitude, int startDay, VoyageDates voyageDates,
                              ArrayList destinations, SparseArray sparsePois, OffsetDateTime[] days, ArrayList cruiseStops,
                              ArrayList cruiseDays, boolean cruiseShown, OffsetDateTime cruiseStart, Cursor cursor) {
        addMarker(markerIndex, latitude, longitude, dayNumber(startDay, cruiseShown ? cruiseStart : null, days, cursor),
                destinations, sparsePois, cursor);
        return markerIndex + 1;
    }

    /** Keeps the map's content and shows its markers in the pager. */
    public void onMapDataLoaded(TripMapData data) {
        this.mapData = data;
        postValue(new CruiseDaysState(data == null ? new ArrayList() : data.destinations));
    }

    /**
     * The destination's marker: its name, its day and that day's whole-day visit, its picture
     * (the visit's when the destination has none).
     */
    private GeoMarker addMarker(int markerIndex, double latitude, double longitude, int dayNumber, ArrayList destinations,
                                SparseArray sparsePois, Cursor cursor) {
        GeoMarker marker = new GeoMarker(latitude, longitude);
        VisitInfo visit = (VisitInfo) sparsePois.get(CursorReader.getInt("ZTIDES_ZDAYNUMBER", cursor));
        marker.id = CursorReader.getInt("ZTIDES_ZID", cursor);
        marker.caption = AppUtils.nullToDefault(CursorReader.getNullableString("ZDS_ZNAME", cursor),
                AppUtils.nullToDefault(CursorReader.getNullableString("ZTIDES_ZNAME", cursor), ""));
        marker.position = dayNumber;
        marker.order = markerIndex;
        marker.label = com.bumptech.glide.TripHelper.getDayLabel(dayNumber, visit, appContext);
        marker.pictureUrl = CursorReader.getNullableString("ZTIDES_ZPICTUREURI", cursor);
        if (AppUtils.isBlank(marker.pictureUrl) && visit != null) {
            marker.pictureUrl = AppUtils.isBlank(visit.pictureUri) ? ImageUrls.getImageUrl(visit.pictureId, visit.imageFileName) : visit.pictureUri;
        }
        destinations.add(marker);
        return marker;
    }

    /** The destination's day: counted from the first day given, else from the voyage's days, else stored. */
    private static int dayNumber(int startDay, OffsetDateTime firstDay, OffsetDateTime[] days, Cursor cursor) {
        OffsetDateTime start = AppUtils2.epochToUtcDateTime(CursorReader.getLong("ZTIDES_ZSTARTDATE", cursor));
        if (start != null && firstDay != null) {
            return (int) TimeUtils.daysBetweenDates(firstDay, start) + 1;
        }
        int index = start != null && days != null ? DateUtils.findOffsetDayIndex(DateUtils.startOfOffsetDay(start), days) : -1;
        return index >= 0 ? index + Math.max(startDay, 1) : CursorReader.getInt("ZTIDES_ZDAYNUMBER", cursor);
    }

    /** A stop's time of day in the app's time format, empty without one. */
    private String time(String column, Cursor cursor) {
        String text = CursorReader.getNullableString(column, cursor);
        return AppUtils.isBlank(text) ? "" : AppUtils2.parseLocalTime(text).format(AppUtils.getTimeFormatter(appContext));
    }
}
