package app.map.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.bounds.BoundsFilter;
import app.map.overlay.OverlayEntry;
import app.map.style.OverlayLayer;
import app.mapview.AccommodationAdapter;
import app.mapview.MarkerListener;
import app.util2.AppHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The browse map's mapsforge view: the places of one category as overlay entries, named overlay
 * layers (the "" layer holds the traveller's marker), and the browser bounds of the guide. While
 * it is not active (a place's detail is shown over it) it reports itself busy.
 */
public final class BrowserMapView extends AccommodationAdapter {
    public double minLatitude;
    public double maxLatitude;
    public double minLongitude;
    public double maxLongitude;
    private final Map<String, OverlayLayer> layers = new HashMap<>();
    private boolean busy;

    public BrowserMapView(MarkerListener listener, Context context) {
        super(context);
        this.markerListener = listener;
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        busy = !active;
    }

    public void setBalloonEvenHandler(MarkerListener handler) {
        this.markerListener = handler;
    }

    @Override
    public void setMapDef(BoundsFilter bounds, boolean fit, boolean animate) {
        super.setMapDef(bounds, fit, animate);
        if (bounds != null) {
            minLatitude = bounds.minLat;
            maxLatitude = bounds.maxLat;
            minLongitude = bounds.minLon;
            maxLongitude = bounds.maxLon;
        }
    }

    public synchronized OverlayLayer getOverlayLayer(String name) {
        OverlayLayer layer = layers.get(name);
        if (layer == null) {
            layer = new OverlayLayer(name, this);
            layers.put(name, layer);
        }
        return layer;
    }

    /** The layer of the traveller's position. */
    public OverlayLayer getOverlayController() {
        return getOverlayLayer("");
    }

    /** A marker in the colour given, showing the icon's symbol. */
    public Drawable createDrawable(int color, int index, String iconName) {
        return AppHelper.createBigMarkerWithFont(color, iconName, null, getContext());
    }

    /** The entries replace the markers shown before. */
    public void setOverlayItems(List<OverlayEntry> entries) {
        List items = markerOverlay.getItems();
        synchronized (items) {
            items.clear();
            items.addAll(entries);
        }
    }

    public void refresh() {
        redrawTiles();
    }
}
