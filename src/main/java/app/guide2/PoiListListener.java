/*
 * Contract a parent fragment fulfils to host GuideListFragment: it takes row clicks and supplies
 * the selected point used by queryCursor.
 */
package app.guide2;

import app.model.AccommodationModel;
import app.bounds.BoundsFilter;

import app.geo.GeoPoint;

public interface PoiListListener {
    void onClose();

    void onItemSelected(int poiId, int position);

    void onFilterChanged(AccommodationModel newFilter);

    void onLocationChanged(GeoPoint point);

    BoundsFilter getGeoFilter();

    AccommodationModel getSelectedPoint();
}
