/*
 * Builds the info window for score markers on the Google map from each marker's snippet, reusing
 * one inflated view across markers.
 */
package app.lanrerio.map;

import android.view.View;

import app.poi2.Poi;
import app.util.AppUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class PoiInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final LanreRioGoogleFragment owner;
    public View infoView;

    public PoiInfoWindowAdapter(LanreRioGoogleFragment owner) {
        this.owner = owner;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        LanreRioGoogleFragment o = owner;
        try {
            // Returning null, for the place's own marker or when the snippet cannot be parsed,
            // makes the map fall back to getInfoContents, which also returns null, so the default
            // window is used.
            marker.setInfoWindowAnchor(0.5f, 1f);
            // Snippet format: id,score text,color
            String snippet = marker.getSnippet();
            String[] split = snippet.split(",");
            Poi selectedPOI = o.poi;
            if (selectedPOI != null && selectedPOI.rowId == AppUtils.parseIntOrMinusOne(split[0]))
                return null;
            // The view is inflated once and restyled on later calls, so all windows share one
            // View; split[2] holds the colour and split[1] the score text.
            if (infoView == null)
                infoView = AppHelper.inflateMarker(AppUtils.parseIntOrMinusOne(split[2]),
                        split[1], 0f, null, R.layout.marker_big_layout, o.getContext());
            else
                infoView = AppHelper.applyMarkerStyle(
                        AppUtils.parseIntOrMinusOne(split[2]),
                        split[1], null, infoView, 0f);
            return infoView;
        } catch (Exception ignore) {
            return null;
        }
    }

}
