/*
 * Builds the custom info window for a tapped marker from its comma-separated snippet. Field 3 is
 * parsed as an int and field 4 is used as text, so "a,b,c,12,x" gives 12 and "x". The big marker
 * view is inflated once and restyled on later calls. A null snippet or fewer than five fields
 * returns null, as getInfoContents always does.
 */
package app.map.browser;

import android.view.View;

import app.util.AppUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    public View infoView;
    public final GoogleMapBrowserFragment mapFragment;

    public MarkerInfoWindowAdapter(GoogleMapBrowserFragment map) {
        this.mapFragment = map;
    }

    @Override
    public final View getInfoContents(Marker infoWindow) {
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        try {
            String snippet = marker.getSnippet();
            String[] data = snippet.split(",");
            // The window is anchored at the bottom center of the marker image.
            marker.setInfoWindowAnchor(0.5f, 1.0f);
            if (infoView == null) {
                infoView = AppHelper.inflateMarker(AppUtils.parseIntOrMinusOne(data[3]),
                        data[4], 0.0f, null, R.layout.marker_big_layout, mapFragment.getContext());
            } else {
                infoView = AppHelper.applyMarkerStyle(AppUtils.parseIntOrMinusOne(data[3]), data[4], null, infoView, 0.0f);
            }
            return infoView;
        } catch (Exception e) {
            return null;
        }
    }
}
