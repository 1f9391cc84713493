/*
 * Builds the custom info window for markers on the travel safety Google map from the label and
 * color fields of each marker's snippet. One view is inflated on first use and restyled on later
 * calls. getInfoContents returns null, so when getInfoWindow also returns null the map falls back
 * to its default window.
 */
package app.map;

import android.view.View;

import app.util.AppUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    /**
     * Created on the first getInfoWindow call and restyled in place after that.
     */
    public View infoView;
    public final TravelSafetyGoogleMapFragment owner;

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public MarkerInfoWindowAdapter(TravelSafetyGoogleMapFragment travelSafetyGoogleMapFragment) {
        this.owner = travelSafetyGoogleMapFragment;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        try {
            // Puts the window's anchor at the horizontal centre and bottom edge of the marker
            // image.
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            // snippet format: id,label,color
            String[] split = marker.getSnippet().split(",");
            if (this.infoView == null) {
                // split[2] is the color and split[1] the label. A snippet "a,5,123" gives label
                // "5" and color 123.
                this.infoView = AppHelper.inflateMarker(AppUtils.toInt(split[2]), split[1], 0.0f, null, R.layout.marker_big_layout, this.owner.getContext());
            } else {
                this.infoView = AppHelper.applyMarkerStyle(AppUtils.toInt(split[2]), split[1], null, this.infoView, 0.0f);
            }
            return this.infoView;
        } catch (Exception e) {
            return null;
        }
    }
}
