package com.velbevik.map;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.View;

import app.bounds.BoundsFilter;
import app.geo.GeoPoint;
import app.map.control.MapController;
import app.map.geo.MapPosition;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;
import com.zentatec.ngx.map.SKPolyline;
import com.zentatec.ngx.map.SKScreenPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The offline map of the app: the map SDK's surface with the app's own state on it (its map
 * definition, the shown region, the user's position) and the marker views of its places, kept
 * by key so that each is inflated once.
 */
public class SKMapSurfaceViewIMap extends SKMapSurfaceView implements MapController {

    /** The size of the map's world at zoom 0, in pixels. */
    private static final double TILE_SIZE = 256.0;

    public HashMap markerViewCache = new HashMap();
    public BoundsFilter mapDef;
    public SKCoordinateRegion region = new SKCoordinateRegion();
    public boolean myLocationEnabled;
    public boolean paused;
    public Location userLocation;
    /** The identifiers of the lines drawn, so that they can all be removed. */
    public final HashSet<Integer> polylineIds = new HashSet<>();

    public SKMapSurfaceViewIMap(Context context) {
        super(context);
        region.a = new SKCoordinate(0, 0);
        region.b = 1f;
    }

    // ---- marker views ----

    /** The marker view of a map item's icon, inflated once per icon id. */
    public View iconFor(int iconId, String iconName, int iconColor) {
        return cachedMarker("icon" + iconId, iconColor, iconName);
    }

    /** The marker view of a subject's places, inflated once per subject. */
    public View createMarker(int subjectId, int color, String symbol) {
        return cachedMarker("subject" + subjectId, color, symbol);
    }

    /** A marker view numbered with the position, or showing the symbol when there is one. */
    public View createAnnotationView(int position, int color, String symbol, Typeface typeface) {
        String label = symbol == null || symbol.isEmpty() ? String.valueOf(position) : symbol;
        return AppHelper.inflateMarker(color, label, 0f, typeface, R.layout.marker_layout, getContext());
    }

    private View cachedMarker(String key, int color, String symbol) {
        View view = (View) markerViewCache.get(key);
        if (view == null) {
            view = AppHelper.inflateMarker(color, symbol, 0f, null, R.layout.marker_layout, getContext());
            markerViewCache.put(key, view);
        }
        return view;
    }

    // ---- annotations ----

    public void addAnnotations(ArrayList annotations, SKAnimationSettings animation, boolean replace) {
        SKMapSurfaceView.e(this, annotations, animation, replace);
    }

    /** Adds one annotation with the animation, replacing one with the same id. */
    public void addAnnotation(SKAnnotation annotation, SKAnimationSettings animation, boolean replace) {
        SKMapSurfaceView.i(this, annotation, animation);
    }

    /** Removes the annotations and the route lines; the custom POIs stay when keepCustomPois. */
    public void clearAllItemsMap(boolean keepCustomPois) {
        deleteAllAnnotationsAndCustomPOIs(keepCustomPois);
        clearOverlays();
    }

    // ---- the shown region ----

    /** Centres the map on the point, keeping the zoom. */
    public void centerOn(GeoPoint point) {
        if (point != null) {
            region.a = new SKCoordinate(point.latitude, point.longitude);
        }
    }

    /** Shows the whole box inside the view, less the paddings (pixels) on each side. */
    public void fitBoundingBox(SKBoundingBox box, int rightPadding, int bottomPadding, int topPadding, int leftPadding) {
        double north = Math.max(box.a.b, box.b.b);
        double south = Math.min(box.a.b, box.b.b);
        double west = Math.min(box.a.a, box.b.a);
        double east = Math.max(box.a.a, box.b.a);
        region.a = new SKCoordinate((north + south) / 2, (west + east) / 2);
        int width = Math.max(1, getWidth() - leftPadding - rightPadding);
        int height = Math.max(1, getHeight() - topPadding - bottomPadding);
        double lonSpan = Math.max(east - west, 1e-6);
        double latSpan = Math.max(north - south, 1e-6) / Math.max(0.01, Math.cos(Math.toRadians(region.a.b)));
        double zoom = Math.min(zoomFor(lonSpan, width), zoomFor(latSpan, height));
        region.b = clampZoom((float) zoom);
    }

    private static double zoomFor(double spanDegrees, int pixels) {
        return Math.log(pixels * 360.0 / (TILE_SIZE * spanDegrees)) / Math.log(2);
    }

    private float clampZoom(float zoom) {
        return Math.max(getZoomLevelMin(), Math.min(getZoomLevelMax(), zoom));
    }

    /** Where the coordinate is drawn on the view, by the shown region (the scale of getCurrentTileDef). */
    @Override
    public SKScreenPoint coordinateToPoint(SKCoordinate coordinate) {
        double scale = TILE_SIZE * Math.pow(2, region.b) / 360.0;
        SKScreenPoint point = new SKScreenPoint();
        point.a = (float) (getWidth() / 2.0 + (coordinate.a - region.a.a) * scale);
        point.b = (float) (getHeight() / 2.0 - (coordinate.b - region.a.b) * scale / Math.cos(Math.toRadians(region.a.b)));
        return point;
    }

    /** The box the view shows now, from its centre, its zoom and its size. */
    public BoundsFilter getCurrentTileDef() {
        double lonSpan = Math.max(1, getWidth()) * 360.0 / (TILE_SIZE * Math.pow(2, region.b));
        double latSpan = Math.max(1, getHeight()) * 360.0 / (TILE_SIZE * Math.pow(2, region.b))
                * Math.cos(Math.toRadians(region.a.b));
        BoundsFilter bounds = new BoundsFilter(region.a.b - latSpan / 2, region.a.b + latSpan / 2,
                region.a.a - lonSpan / 2, region.a.a + lonSpan / 2);
        bounds.zoom = region.b;
        if (mapDef != null) {
            bounds.id = mapDef.id;
            bounds.minZoom = mapDef.minZoom;
            bounds.maxZoom = mapDef.maxZoom;
        }
        return bounds;
    }

    // ---- MapController ----

    @Override
    public GeoPoint getCenterPoint() {
        return new GeoPoint(region.a.b, region.a.a);
    }

    @Override
    public float getZoomLevel() {
        return region.b;
    }

    @Override
    public float getZoomLevelMax() {
        return mapDef != null && mapDef.maxZoom > 0 ? mapDef.maxZoom : 19f;
    }

    @Override
    public float getZoomLevelMin() {
        return mapDef != null && mapDef.minZoom > 0 ? mapDef.minZoom : 1f;
    }

    @Override
    public MapPosition getMapPosition() {
        return new MapPosition(getCenterPoint(), (int) region.b);
    }

    @Override
    public BoundsFilter getMapDef() {
        return mapDef;
    }

    @Override
    public void redraw() {
        invalidate();
    }

    /** Sets the map definition; with fit, the map shows its box. */
    @Override
    public void setMapDef(BoundsFilter bounds, boolean fit, boolean animate) {
        mapDef = bounds;
        if (bounds != null && fit) {
            region.a = bounds.getCenter();
            region.b = clampZoom(bounds.zoom > 0 ? bounds.zoom : getZoomLevelMin());
        }
    }

    /** Keeps the user's position; a position asked for by the user is centred on. */
    @Override
    public void setLocation(Location location, boolean isManualRequest) {
        userLocation = location;
        if (location != null && isManualRequest) {
            centerOn(new GeoPoint(location));
        }
    }

    @Override
    public void animateToLocation(Location location, float zoom) {
        if (location != null) {
            centerOn(new GeoPoint(location));
            if (zoom > 0) {
                region.b = clampZoom(zoom);
            }
        }
    }

    @Override
    public void setEnableMyLocation(boolean enableMyLocation) {
        myLocationEnabled = enableMyLocation;
        if (!enableMyLocation) {
            userLocation = null;
        }
    }

    @Override
    public void addPolyline(SKPolyline polyline) {
        super.addPolyline(polyline);
        polylineIds.add(polyline.a);
    }

    /** Removes the route lines. */
    @Override
    public void clearOverlays() {
        for (Integer id : new ArrayList<>(polylineIds)) {
            clearOverlay(id);
        }
        polylineIds.clear();
    }

    /** Forgets the map's items and marker views, when the screen is done with the map. */
    @Override
    public void reset() {
        deleteAllAnnotationsAndCustomPOIs(false);
        markerViewCache.clear();
        mapDef = null;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }
}
