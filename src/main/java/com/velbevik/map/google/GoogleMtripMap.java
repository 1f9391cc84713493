package com.velbevik.map.google;

import android.Manifest;
import android.location.Location;

import androidx.fragment.app.Fragment;

import app.bounds.BoundsFilter;
import app.geo.GeoPoint;
import app.map.control.MapController;
import app.map.geo.MapPosition;
import app.map3.BaseMapFragment2;
import app.util.AppUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * The online map of the app: Google's map fragment, placed in a map screen's layout, with the
 * screen's map definition. Its GoogleMap arrives through getMapAsync (MapReadyListener); until then
 * the camera calls do nothing.
 */
public class GoogleMtripMap extends SupportMapFragment implements MapController {

    public GoogleMap googleMap;
    public BoundsFilter mapDef;
    /** Whether the screen wants the user's position shown; pause hides it, resume shows it again. */
    public boolean myLocationWanted;

    /**
     * Hands the map's marker clicks, map clicks and camera moves to the map screen that holds this
     * fragment.
     */
    public void registerListeners() {
        Fragment host = getParentFragment();
        if (googleMap == null || !(host instanceof BaseMapFragment2)) {
            return;
        }
        BaseMapFragment2 screen = (BaseMapFragment2) host;
        if (host instanceof GoogleMap.OnMarkerClickListener) {
            googleMap.setOnMarkerClickListener((GoogleMap.OnMarkerClickListener) host);
        }
        if (host instanceof GoogleMap.OnMapClickListener) {
            googleMap.setOnMapClickListener((GoogleMap.OnMapClickListener) host);
        }
        googleMap.setOnCameraMoveStartedListener(reason -> screen.onMapRegionChangeStarted(null));
        googleMap.setOnCameraIdleListener(() -> {
            screen.onCenterChanged(getCenterPoint());
            screen.onZoomChanged(getZoomLevel());
        });
    }

    @Override
    public GeoPoint getCenterPoint() {
        if (googleMap == null) {
            return null;
        }
        return new GeoPoint(googleMap.getCameraPosition().target);
    }

    @Override
    public float getZoomLevel() {
        return googleMap == null ? -1f : googleMap.getCameraPosition().zoom;
    }

    @Override
    public float getZoomLevelMax() {
        return googleMap == null ? 21f : googleMap.getMaxZoomLevel();
    }

    @Override
    public float getZoomLevelMin() {
        return googleMap == null ? 2f : googleMap.getMinZoomLevel();
    }

    @Override
    public MapPosition getMapPosition() {
        if (googleMap == null) {
            return null;
        }
        CameraPosition camera = googleMap.getCameraPosition();
        return new MapPosition(new GeoPoint(camera.target), (int) camera.zoom);
    }

    @Override
    public BoundsFilter getMapDef() {
        return mapDef;
    }

    /** Google's map draws itself; nothing is kept to draw again. */
    @Override
    public void redraw() {
    }

    /** Sets the map definition; with fit, the camera shows its box. */
    @Override
    public void setMapDef(BoundsFilter bounds, boolean fit, boolean animate) {
        mapDef = bounds;
        if (bounds == null || !fit || googleMap == null || getView() == null) {
            return;
        }
        int width = Math.max(1, getView().getWidth());
        int height = Math.max(1, getView().getHeight());
        if (animate) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.getGoogleBounds(), width, height, 0));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.getGoogleBounds(), width, height, 0));
        }
    }

    /** A position the user asked for is centred on; the location layer shows the others. */
    @Override
    public void setLocation(Location location, boolean isManualRequest) {
        if (googleMap != null && location != null && isManualRequest) {
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }

    @Override
    public void animateToLocation(Location location, float zoom) {
        if (googleMap == null || location == null) {
            return;
        }
        LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
        googleMap.animateCamera(zoom > 0 ? CameraUpdateFactory.newLatLngZoom(target, zoom) : CameraUpdateFactory.newLatLng(target));
    }

    @Override
    public void setEnableMyLocation(boolean enableMyLocation) {
        myLocationWanted = enableMyLocation;
        showMyLocation(enableMyLocation);
    }

    private void showMyLocation(boolean show) {
        // The location layer needs a location permission, else Google's map throws.
        if (googleMap != null && getContext() != null
                && (AppUtils.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                || AppUtils.hasPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION))) {
            googleMap.setMyLocationEnabled(show);
        }
    }

    /** Removes the markers, lines and circles drawn on the map. */
    @Override
    public void clearOverlays() {
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    @Override
    public void reset() {
        clearOverlays();
        mapDef = null;
    }

    @Override
    public void pause() {
        showMyLocation(false);
    }

    @Override
    public void resume() {
        if (myLocationWanted) {
            showMyLocation(true);
        }
    }
}
