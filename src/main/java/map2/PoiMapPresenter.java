/*
 * Adds marker-listener behaviour to the map presenter. Enabling the map activates the view, and
 * applyStyle hands the given style to the map's marker renderer. Data loading stays a no-op here
 * as in the base.
 */
package map2;

import app.mapitem.MapItem;
import app.mapitem.MarkerRenderer;
import app.model.AccommodationModel;
import app.mapview.AccommodationAdapter;
import app.mapview.MarkerListener;
import app.mapview.MarkerStyle;

public abstract class PoiMapPresenter<LOAD_POI_DATA,MAP extends AccommodationAdapter> extends BaseMapPresenter<LOAD_POI_DATA,MAP> implements MarkerListener {

    @Override
    public void enableMap(AccommodationModel accommodationModel) {
        if (mapView == null) {
            return;
        }
        // The model argument is ignored; enabling only switches the view to active.
        mapView.setActive(true);
    }

    @Override
    public void applyStyle(MapItem mapItem, AccommodationModel accommodationModel, MarkerStyle markerStyle) {
        if (mapView == null) {
            return;
        }
        final MarkerRenderer graphicsFactory = mapView.markerRenderer;
        if (graphicsFactory != null) {
            // The style is set on the map's single shared renderer, so the last style applied is
            // the one in effect. The item and model arguments are not used.
            graphicsFactory.style = markerStyle;
        }
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object o, boolean calledFromOnCreateView) {
        // do nothing here
    }
}
