/*
 * Locates one POI on an SK surface map view. setupContent takes the POI from the fragment
 * arguments. loadData looks up its list-item record by row id, so setupContent must have run and
 * found a POI first. onDataLoaded keeps that record in poiInfo, shows it as an annotation and
 * centers the map on the POI. Later annotation selections reuse poiInfo, and onDestroy clears both
 * fields.
 */
package app.map.poi;

import app.map2.MapViewFragment;
import app.map3.MapViewState;
import app.poi2.ListItem;
import app.poi2.MapAnnotation;
import app.poi2.Poi;
import app.support2.TripQueries;
import app.util.AppUtils;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKScreenPoint;

public class PoiLocateSkFragment extends MapViewFragment<ListItem> {

    public Poi poi;
    /**
     * Stays null until the lookup returns a record, and while it is null, annotation selections
     * are ignored.
     */
    public ListItem poiInfo;

    @Override
    public final int getLayoutId() {
        return com.ceag.app.R.layout.map_view_sk_new;
    }

    @Override
    public final void setupContent() {
        poi = app.util5.AppUtils.poiFromFragmentArguments(this);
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
        return "Map-Locate-POI-SK";
    }

    @Override
    public final Object loadData() {
        return TripQueries.findPoi(poi.rowId, getDatabase(), false);
    }

    @Override
    public final void onDataLoaded(Object o, boolean showError) {
        ListItem obj = (ListItem) o;
        if(obj != null) {
            poiInfo = obj;
            // This annotation is keyed by the POI's row id and only becomes selectedAnnotation;
            // the one added to the map is rebuilt from the record's own id and coordinates.
            MapAnnotation annotation2 = new MapAnnotation(poi.rowId, 0);
            annotation2.highlighted = false;
            annotation2.animated = false;
            annotation2.poi = poi;
            showPoiAnnotation(annotation2, poiInfo);
            ((SKMapSurfaceViewIMap) mapView).centerOn(poi);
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
        if(poiInfo != null) {
            showPoiAnnotation(annotation, poiInfo);
        }
    }

    public final void showPoiAnnotation(SKAnnotation annotation, ListItem item) {
        // Builds an annotation at the record's coordinates, using a view made from its position,
        // status and address. It is added only when the map's annotation list holds no equal one,
        // so repeated selections do not stack copies.
        MapAnnotation mapAnnotation2 = AppUtils.createAnnotation(item.id, item.latitude, item.longitude, false, -1, ((SKMapSurfaceViewIMap) mapView).createAnnotationView(item.position, item.status, item.address, null), null);
        if(!((SKMapSurfaceViewIMap) mapView).getAllAnnotations().contains(mapAnnotation2)) {
            ((SKMapSurfaceViewIMap) mapView).addAnnotation(mapAnnotation2);
        }
        // The annotation passed in, not the one just built, is what gets remembered as the
        // selection.
        selectedAnnotation = annotation;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        poi = null;
        poiInfo = null;
    }
}
