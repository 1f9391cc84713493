/*
 * Static helpers that put Google Maps markers on a GoogleMtripMap and move its camera. The
 * marker-adding methods add each MarkerOptions to the wrapped googleMap and collect the positions
 * in a LatLngBounds.Builder. When asked, they hand that builder to moveCameraToBounds. That method
 * either centres on the bounds through moveCameraToPoint or fits the whole bounds. Both routes end
 * in applyCameraUpdate, the single place that builds the CameraUpdate and chooses between
 * animating and jumping. The two markerOptionsFrom* factories encode row data into a
 * comma-separated snippet, and click handlers later split that snippet on commas to recover the id
 * from its first field.
 */
package app.map.marker;

import android.database.Cursor;

import app.cursor.CursorReader;
import app.geo.GeoPoint;
import app.location.worker.TravelHelper;
import th.PoiListItem;
import app.util.AppUtils;
import app.util.BoundsFactory;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

public abstract class MapMarkers {
    /**
     * Returns null for an empty list, so callers must check before using the builder. The bounds
     * are built from the positions of the added Marker objects, not from the options.
     */
    public static LatLngBounds.Builder includeMarkersInBounds(ArrayList markerOptions, boolean useCenter, boolean zoomAsIsVisible, GoogleMtripMap googleMapFragment) {
        if (markerOptions.isEmpty()) return null;
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        Iterator arrayListIterator = markerOptions.iterator();

        while (arrayListIterator.hasNext()) {
            MarkerOptions next = (MarkerOptions) arrayListIterator.next();
            Marker addMarker = googleMapFragment.googleMap.addMarker(next);

            boundsBuilder.include(addMarker.getPosition());
        }
        if (useCenter) {
            moveCameraToBounds(zoomAsIsVisible, boundsBuilder, googleMapFragment);
        }
        return boundsBuilder;
    }

    /**
     * Never returns null: null or empty input gives an empty list, and the camera does not move.
     * Each result entry is the Marker created for the option at the same index.
     */
    public static ArrayList addMarkers(ArrayList arrayList, boolean moveCamera, int siblingSize, GoogleMtripMap googleMapFragment) {
        int i = 0;
        ArrayList addedMarkers = new ArrayList();
        boolean zoomIn = false;
        if (arrayList == null || arrayList.isEmpty()) return addedMarkers;

        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        Iterator markerIterator = arrayList.iterator();

        while (markerIterator.hasNext()) {
            MarkerOptions next = (MarkerOptions) markerIterator.next();
            // earlier markers are drawn above later ones
            next.zIndex((float) (1 << 24) - siblingSize - i);
            addedMarkers.add(googleMapFragment.googleMap.addMarker(next));
            boundsBuilder.include(next.getPosition());
            ++i;
        }
        if (moveCamera) {
            // A single marker gives zero-size bounds, so the code centres on it with the default
            // zoom instead of fitting the bounds.
            if (arrayList.size() == 1) zoomIn = true;
            moveCameraToBounds(zoomIn, boundsBuilder, googleMapFragment);
        }
        return addedMarkers;
    }

    public static void moveCameraTo(LatLng latLng, GoogleMtripMap googleMapFragment) {
        if (latLng != null && TravelHelper.isValidLatLng(latLng.latitude, latLng.longitude)) {
            moveCameraToPoint(false, new GeoPoint(latLng), googleMapFragment);
        }
    }

    /**
     * The true branch only uses the bounds' centre and frames it with moveCameraToPoint. The false
     * branch fits the whole bounds with 15 pixels of padding, without animation.
     */
    public static void moveCameraToBounds(boolean shouldZoomAsIs, LatLngBounds.Builder builder, GoogleMtripMap googleMapFragment) {
        if (shouldZoomAsIs) {
            moveCameraToPoint(false, new GeoPoint(builder.build().getCenter()), googleMapFragment);
        }
        else {
            applyCameraUpdate(false, false, builder.build(), -1f, googleMapFragment);
        }
    }

    /**
     * Invalid or null points are ignored. Otherwise the camera jumps or animates to the centre of
     * the bounds that BoundsFactory builds around the point with the fixed 321.868 argument, at
     * the default zoom from applyCameraUpdate.
     */
    public static void moveCameraToPoint(boolean z, GeoPoint point, GoogleMtripMap googleMapFragment) {
        if (point == null || !point.isValid()) return;
        applyCameraUpdate(z, true, BoundsFactory.boundsAround(point, 321.868).build(), -1, googleMapFragment);
    }

    /**
     * z selects animateCamera over moveCamera. When moveHere is set, only the centre of the bounds
     * is used. Otherwise the bounds are fitted with 15 pixels of padding and zoom is ignored.
     */
    public static void applyCameraUpdate(boolean z, boolean moveHere, LatLngBounds bounds, float zoom, GoogleMtripMap googleMapFragment) {
        CameraUpdate newLatLngZoom;
        if (moveHere) {
            /*
            A zoom outside the map's allowed range falls back to the minimum zoom
             */
            LatLng center = bounds.getCenter();
            float zoomLevel;
            // -1 is the sentinel for "no explicit zoom" and asks BoundsFactory for a default
            // between the map's minimum and maximum.
            if (zoom == -1) {
                zoomLevel = BoundsFactory.defaultZoom(googleMapFragment.googleMap.getMinZoomLevel(), googleMapFragment.googleMap.getMaxZoomLevel());
            } else {
                float minZoomLevel = googleMapFragment.googleMap.getMinZoomLevel();
                float maxZoomLevel = googleMapFragment.googleMap.getMaxZoomLevel();
                Pattern pattern = BoundsFactory.PATTERN;
                // For example, with a range of 2 to 21, a requested 25 yields 2, not 21.
                zoomLevel = zoom < minZoomLevel || zoom > maxZoomLevel ? minZoomLevel : zoom;
            }
            newLatLngZoom = CameraUpdateFactory.newLatLngZoom(center, zoomLevel);
        }
        else {
            newLatLngZoom = CameraUpdateFactory.newLatLngBounds(bounds, 15);
        }
        if (z) googleMapFragment.googleMap.animateCamera(newLatLngZoom);
        else googleMapFragment.googleMap.moveCamera(newLatLngZoom);
    }

    /**
     * Reads the row's current position by column name, so the cursor must already be moved to a
     * row. The snippet holds five fields: id, rating, trip id, colour parsed from ZA_MAINCOLOR (0
     * when it cannot be parsed) and symbol.
     */
    public static MarkerOptions markerOptionsFromCursor(Cursor c2, BitmapDescriptor tracker) {
        double latitude = CursorReader.getDouble("ZA_ZLATITUDE", c2);
        double longitude = CursorReader.getDouble("ZA_ZLONGITUDE", c2);
        int id = CursorReader.getInt("_id", c2);
        String name = CursorReader.getString("ZA_ZNAME", c2);

        int tripIdMarker = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", c2);
        return new MarkerOptions()
                .position(
                        new LatLng(latitude, longitude)
                )
                // icon instantly
                .icon(tracker)
                .snippet(id + "," + CursorReader.getRating(c2) + "," + tripIdMarker + ","
                        + AppUtils.parseColorOrDefault(0, CursorReader.getString("ZA_MAINCOLOR", c2)) + ","
                        + CursorReader.getString("ZSYMBOL", c2))
                .title(name)
                .anchor(0.5f,0.5f) // image center
                .infoWindowAnchor(0.5f, 1f) // image top center
        ;
    }

    /**
     * The snippet field order differs from markerOptionsFromCursor: category is second and a
     * trailing constant 1 makes six fields. Only the id, which is first, is shared by both
     * layouts.
     */
    public static MarkerOptions markerOptionsFromSpot(PoiListItem spot, BitmapDescriptor tracker) {
        return new MarkerOptions()
                .position(new LatLng(spot.latitude, spot.longitude)
                )
                // icon instantly
                .icon(tracker)
                .snippet(spot.rowId + "," + spot.category + "," + spot.subjectId + "," + spot.mainColor + "," + spot.symbol+",1")
                .title(spot.name)
                .anchor(0.5f,0.5f) // image center
                .infoWindowAnchor(0.5f, 1f) // image top center
        ;
    }

}
