package app.map.style;

import app.map.overlay.OverlayEntryData;
import app.mapitem.MapItem;

import org.mapsforge.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * A named layer of a map view: its items with the active one, and the single marker (data) it
 * moves, such as the traveller's position. redraw() redraws the map after the layer changed.
 */
public final class OverlayLayer {
    public final String name;
    public final OverlayEntryData data = new OverlayEntryData();
    private final MapView mapView;
    private final List<MapItem> items = new ArrayList<>();
    private MapItem activeItem;

    public OverlayLayer(String name, MapView mapView) {
        this.name = name;
        this.mapView = mapView;
    }

    public List<MapItem> getItems() {
        return items;
    }

    public void setActiveItem(MapItem item) {
        this.activeItem = item;
        redraw();
    }

    public void redraw() {
        mapView.redrawTiles();
    }
}
