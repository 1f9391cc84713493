package app.mapview;

import android.content.Context;
import android.location.Location;

import app.bounds.BoundsFilter;
import app.geo.GeoPoint;
import app.map.control.MapController;
import app.map.geo.MapPosition;
import app.map.overlay.OverlayEntry;
import app.map.style.OverlayLayer;
import app.map.view.TitleStyle;
import app.mapitem.MarkerRenderer;
import app.model.AccommodationModel;

import org.mapsforge.android.maps.MapView;

/**
 * A mapsforge map view that shows places as markers: the guide's bounds (map def), the tile
 * definition, the marker overlay with its active marker and the listener told about them. The
 * renderer is a stand-in (stubs/), so the view keeps what it is given and draws no tiles.
 */
public abstract class AccommodationAdapter extends MapView implements MapController {
    /** Read before the nearby list writes a subject's preference key. */
    public static final int KEY_PREFIX = 0;

    /** Set to stop a load of markers that is running for this view. */
    public volatile boolean cancelled;
    public final OverlayLayer markerOverlay = new OverlayLayer("markers", this);
    public final MarkerRenderer markerRenderer = new MarkerRenderer();
    public MarkerListener markerListener;
    private BoundsFilter mapDef;
    private String mapTileDef;
    private int northOrientation;
    private boolean myLocationEnabled;
    private int shownZoom = -1;

    public AccommodationAdapter(Context context) {
        super(context);
    }

    public MarkerStyle getMarkerStyle(AccommodationModel model) {
        return new MarkerStyle(model);
    }

    /** A single place gets an entry showing its title, a group of places one showing its count. */
    public OverlayEntry createItem(AccommodationModel model) {
        return model.count == 1 ? new TitleStyle(this, model) : new OverlayEntry(this, model);
    }

    public void setCenter(GeoPoint point) {
        getMapViewPosition().setCenter(point);
        redrawTiles();
    }

    public void setZoomLevel(byte zoomLevel) {
        getMapViewPosition().setZoomLevel(zoomLevel, false);
    }

    public void redrawMap() {
        redrawTiles();
    }

    /** Redraws; a new zoom level is told to the marker listener. */
    @Override
    public void redrawTiles() {
        int zoom = getMapViewPosition().getZoomLevel();
        if (zoom != shownZoom) {
            shownZoom = zoom;
            if (markerListener != null) {
                markerListener.onZoomChanged(zoom);
            }
        }
        super.redrawTiles();
    }

    /** The compass heading the map turns to, in degrees. */
    public void setNorthOrientation(int degrees) {
        northOrientation = degrees;
        redrawTiles();
    }

    public String getMapTileDef() {
        return mapTileDef;
    }

    public void reloadTiles(String tileDef) {
        mapTileDef = tileDef;
        redrawTiles();
    }

    @Override
    public GeoPoint getCenterPoint() {
        return getMapViewPosition().getCenter();
    }

    @Override
    public float getZoomLevel() {
        return getMapViewPosition().getZoomLevel();
    }

    @Override
    public float getZoomLevelMax() {
        return mapDef != null && mapDef.maxZoom > 0 ? mapDef.maxZoom : 22f;
    }

    @Override
    public float getZoomLevelMin() {
        return mapDef != null && mapDef.minZoom > 0 ? mapDef.minZoom : 2f;
    }

    @Override
    public MapPosition getMapPosition() {
        return new MapPosition(getCenterPoint(), getMapViewPosition().getZoomLevel());
    }

    @Override
    public BoundsFilter getMapDef() {
        return mapDef;
    }

    @Override
    public void redraw() {
        redrawTiles();
    }

    @Override
    public void setMapDef(BoundsFilter bounds, boolean fit, boolean animate) {
        mapDef = bounds;
        if (bounds != null && fit) {
            setCenter(new GeoPoint(bounds.getCenter().getLatitude(), bounds.getCenter().getLongitude()));
        }
    }

    @Override
    public void setLocation(Location location, boolean isManualRequest) {
        if (location != null && isManualRequest) {
            setCenter(new GeoPoint(location));
        }
    }

    @Override
    public void animateToLocation(Location location, float zoom) {
        if (location == null) {
            return;
        }
        setCenter(new GeoPoint(location));
        if (zoom > 0) {
            setZoomLevel((byte) zoom);
        }
    }

    @Override
    public void setEnableMyLocation(boolean enableMyLocation) {
        myLocationEnabled = enableMyLocation;
    }

    @Override
    public void clearOverlays() {
        markerOverlay.getItems().clear();
        markerOverlay.setActiveItem(null);
    }

    @Override
    public void reset() {
        cancelled = true;
        clearOverlays();
        mapDef = null;
    }

    @Override
    public void pause() {
        setActive(false);
    }

    @Override
    public void resume() {
        setActive(true);
    }
}
