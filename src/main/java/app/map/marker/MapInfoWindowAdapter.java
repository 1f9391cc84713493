package app.map.marker;

import android.view.View;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import app.map4.BaseMapFragment;
import app.util.AppUtils;
import app.util2.AppHelper;

/**
 * The info window of a BaseMapFragment's markers when the map brings no adapter of its own: the
 * marker's big icon, drawn from its snippet (id,4.0,category,color,symbol,0), over the marker.
 */
public final class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final BaseMapFragment fragment;

    public MapInfoWindowAdapter(BaseMapFragment fragment) {
        this.fragment = fragment;
    }

    /** A marker without such a snippet gets the map's own window. */
    @Override
    public View getInfoWindow(Marker marker) {
        try {
            marker.setInfoWindowAnchor(0.5F, 1.0F);
            String[] comps = marker.getSnippet().split(",");
            return AppHelper.inflateMarker(AppUtils.parseIntOrMinusOne(comps[3]), comps[4], 0.0F, null,
                    R.layout.marker_big_layout, fragment.getContext());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
