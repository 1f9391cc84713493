/*
 * Builds a custom Google Maps info window from a marker's comma-separated snippet, with the type
 * in field 3 and the icon name in field 4.
 */
package app.map.browser2;

import android.view.View;

import app.util.AppUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    
    public final GoogleMapBrowserFragment owner;
    public View infoView;
    
    public MarkerInfoWindowAdapter(GoogleMapBrowserFragment owner) {
        this.owner = owner;
    }
    
    /**
     * Anchors the window at the bottom centre of the marker image. For a snippet such as
     * "a,b,c,7,pin", this reads type 7 and icon "pin", and an unparseable type becomes -1. The
     * first call inflates the big marker layout; later calls restyle and return that same view. A
     * null snippet or one with fewer than five fields raises an exception, which returns null.
     */
    @Override public final View getInfoWindow(Marker marker) {
        try {
            marker.setInfoWindowAnchor(0.5f, 1);
            String snippet = marker.getSnippet();
            String[] params = snippet.split(",");
            if (infoView == null) {
                int type = AppUtils.parseIntOrMinusOne(params[3]);
                infoView = AppHelper.inflateMarker(
                        type, params[4], 0, null, R.layout.marker_big_layout, owner.getContext());
            } else {
                infoView = AppHelper.applyMarkerStyle(
                        AppUtils.parseIntOrMinusOne(params[3]), params[4],
                        null, infoView, 0);
            }
            return infoView;
        } catch (Exception e) { return null; }
    }
    
    /**
     * Returning null here as well means only getInfoWindow supplies a custom view.
     */
    @Override public final View getInfoContents(Marker marker) { return null; }
}
