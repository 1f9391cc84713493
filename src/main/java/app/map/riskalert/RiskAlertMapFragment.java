/*
 * Draws risk-alert circles on a Google map from a JSON string passed in the fragment arguments
 * under "risk-data". loadData turns each valid entry of the "geoCircles" array into a
 * CircleOptions. onDataLoaded adds those circles to the map and, when there is at least one, moves
 * the camera to bounds covering every circle's edge. setupContent clears existing overlays, and
 * both centre and tracking changes call scheduleUpdate. Marker clicks are consumed, and POI
 * loading and clustering are switched off.
 */
package app.map.riskalert;

import android.graphics.Color;

import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map.control.MapController;
import app.map.marker.MapMarkers;
import app.map.marker.MarkerMapFragment;
import app.support2.AppUtils2;
import app.util.AppUtils;

import com.ceag.app.R;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.velbevik.map.google.GoogleMtripMap;

import app.geo.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class RiskAlertMapFragment extends MarkerMapFragment<ArrayList<CircleOptions>> {

    @Override
    public final String getSessionKey() {
        return "Map-Risk-Alert-G";
    }

    @Override
    public final Object loadData() {
        // The result is null when the fragment is gone or the argument is missing or blank;
        // otherwise it is a list, possibly empty, of circles.
        ArrayList arrayList;
        int i = 0;
        if (GuideDataUtils.isFragmentGone(this)) {
            return null;
        }
        arrayList = new ArrayList();
        try {
            // A missing argument defaults to "", which counts as blank, so the method returns null
            // rather than an empty list.
            String string = GuideDataUtils.getStringOrDefault("risk-data", "", getArguments());
            if (AppUtils.isBlank(string)) {
                return null;
            }
            // The stroke width is computed once and shared by every circle.
            float dpToPx = AppUtils.dpToPx(1, getResources().getDisplayMetrics());
            org.json.JSONArray optJSONArray = new JSONObject(string).optJSONArray("geoCircles");
            // A missing or non-array "geoCircles" leaves optJSONArray null, so the loop never runs
            // and an empty list is returned. Entries whose lat/lng fail isValidLatLng are skipped
            // without stopping the loop.
            while (optJSONArray != null && i < optJSONArray.length()) {
                JSONObject circle = optJSONArray.optJSONObject(i);
                double optDouble = circle.optDouble("lat");
                double optDouble2 = circle.optDouble("lng");
                if (TravelHelper.isValidLatLng(optDouble, optDouble2)) {
                    // The fill is blue with alpha 50 of 255, so it stays mostly transparent over
                    // the map. An entry with rkm 2.5 gets a radius of 2500.
                    int argb = Color.argb(50, 0, 0, 255);
                    // "rkm" is the radius in kilometres, CircleOptions expects metres
                    CircleOptions fillColor = new CircleOptions()
                            .center(new LatLng(optDouble, optDouble2))
                            .strokeWidth(dpToPx)
                            .radius(circle.optDouble("rkm") * 1000.0)
                            .strokeColor(-16776961)
                            .fillColor(argb);
                    arrayList.add(fillColor);
                }
                i++;
            }
            return arrayList;
        } catch (Exception e) {
            // On any exception, such as a JSON parse failure, the circles collected before the
            // failure are still returned.
            return arrayList;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_google_risk_alert;
    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public final void onDataLoaded(Object obj, boolean updated) {
        // A null result from loadData leaves the map untouched and the camera unmoved.
        ArrayList<CircleOptions> arrayList = (ArrayList) obj;
        if (arrayList != null) {
            GoogleMtripMap googleMtripMap = (GoogleMtripMap) this.mapView;
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // An empty list adds nothing and skips the camera move, because the bounds builder
            // would have no points.
            if (!arrayList.isEmpty()) {
                Iterator<CircleOptions> it = arrayList.iterator();
                while (it.hasNext()) {
                    CircleOptions next = it.next();
                    googleMtripMap.googleMap.addCircle(next);
                    LatLng center = next.getCenter();
                    double radius = next.getRadius();
                    // Include the circle's edge in all four directions so the whole circle is visible
                    builder.include(AppUtils2.offsetLatLng(center, radius, 0.0));
                    builder.include(AppUtils2.offsetLatLng(center, radius, 90.0));
                    builder.include(AppUtils2.offsetLatLng(center, radius, 180.0));
                    builder.include(AppUtils2.offsetLatLng(center, radius, 270.0));
                }
                // The first argument is true only when there is exactly one circle.
                MapMarkers.moveCameraToBounds(arrayList.size() == 1, builder, googleMtripMap);
            }
        }
    }

    @Override
    public final void setupContent() {
        // mapView may still be null here, in which case nothing is cleared.
        MapController mapController = this.mapView;
        if (mapController != null) {
            ((GoogleMtripMap) mapController).clearOverlays();
        }
    }

    @Override
    public final void onCenterChanged(GeoPoint geoPoint) {
        scheduleUpdate(false);
    }

    @Override
    public final void onTrackingChanged(boolean enabled) {
        scheduleUpdate(false);
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Returning true marks every marker click as handled.
        return true;
    }

    @Override
    public final boolean shouldLoadPois() {
        return false;
    }

    @Override
    public final boolean useClustering() {
        return false;
    }
}
