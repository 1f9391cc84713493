package offlinemap;

import android.os.Bundle;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKScreenPoint;

import app.geo.GeoPoint;
import app.location.worker.TravelHelper;
import app.map2.MapViewFragment;
import app.map3.MapViewState;

/**
 * The offline map of a location reminder (where the ship is moored, where the traveller is),
 * centred on the position the dialog was opened with (center_latitude_key,
 * center_longitude_key); no places are loaded.
 */
public class OfflineMapFragment extends MapViewFragment<GeoPoint> {

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final void setupContent() {
    }

    @Override
    public final void applyMapState(MapViewState mapSettings) {
    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public final boolean isNavigationFragment() {
        return true;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Reminder-SK";
    }

    /** The dialog's position, or null without a valid one. */
    @Override
    public final Object loadData() {
        Bundle args = getArguments();
        double latitude = args == null ? -500.0 : args.getDouble("center_latitude_key", -500.0);
        double longitude = args == null ? -500.0 : args.getDouble("center_longitude_key", -500.0);
        return TravelHelper.isValidLatLng(latitude, longitude) ? new GeoPoint(latitude, longitude) : null;
    }

    @Override
    public final void onDataLoaded(Object o, boolean showError) {
        if (o != null) {
            ((SKMapSurfaceViewIMap) mapView).centerOn((GeoPoint) o);
        }
    }

    @Override
    public final void onSingleTap(SKScreenPoint point) {
    }

    @Override
    public final void onMapRegionChanged(SKCoordinateRegion region) {
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion region) {
    }

    @Override
    public final void onTrackingChanged(boolean on) {
    }

    @Override
    public final void onMapViewReady() {
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {
    }
}
