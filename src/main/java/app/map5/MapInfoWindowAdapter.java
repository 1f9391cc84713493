/*
 * Builds a custom info window for map markers from the comma-separated marker snippet: parts 3 and
 * 4 go to AppHelper.inflateMarker with the marker_big_layout layout, and part 0, parsed as an id,
 * is posted as an ItineraryTask for the owning fragment.
 */
package app.map5;

import android.view.View;

import app.util.AppUtils;
import app.util2.AppHelper;
import app.media.ExecutorHub;
import app.itinerary.task.ItineraryTask;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public final class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final GoogleMapExplorerLoader fragment;

    public MapInfoWindowAdapter(GoogleMapExplorerLoader fragment) {
        this.fragment = fragment;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        GoogleMapExplorerLoader frag = this.fragment;
        try {
            // Places the window at the bottom centre of the marker image.
            marker.setInfoWindowAnchor(0.5F, 1.0F);
            String[] comps = marker.getSnippet().split(",");

            View view = AppHelper.inflateMarker(
                    AppUtils.parseIntOrMinusOne(comps[3]), comps[4], 0.0F, null, R.layout.marker_big_layout, frag.getContext());
            int id = AppUtils.parseIntOrMinusOne(comps[0]);
            ExecutorHub.postOnCallbackThread(new ItineraryTask(id, 15, frag));
            return view;
        } catch (Exception e) {
            // A null snippet, or one with fewer than five parts, throws and ends here; returning
            // null makes Google Maps call getInfoContents, which also returns null, so the default
            // window is shown.
            return null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
