/*
 * Provides the base for marker map fragments drawn on a Google map, without clustering.
 * initLocation installs the info window adapter once the map exists, and setupListeners registers
 * the map's listeners. Center changes and refreshes both schedule a non-forced update. bindViews
 * posts filter setup to the main thread with FilterCallback mode 2, and onDestroy empties and
 * drops the marker cache.
 */
package app.map4;

import android.view.View;
import android.view.ViewGroup;

import app.filter.FilterCallback;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.map.marker.MarkerMapFragment;
import app.media.ExecutorHub;
import app.util.MultiTaskRunner;

import com.ceag.app.R;
import com.google.android.gms.maps.GoogleMap;
import com.velbevik.map.google.GoogleMtripMap;

import java.util.HashMap;

public abstract class BaseMapFragment<LOAD_POI_DATA> extends MarkerMapFragment<LOAD_POI_DATA> {
    /**
     * Cleared and set to null in onDestroy, so it must not be used after destruction.
     */
    public HashMap markerCache = new HashMap();

    @Override
    public final void initLocation() {
        super.initLocation();
        // Leaves the adapter unset when either the map view or its GoogleMap is not yet available.
        if (this.mapView == null) {
            return;
        }
        final GoogleMap googleMap = ((GoogleMtripMap) this.mapView).googleMap;
        if (googleMap == null) {
            return;
        }
        googleMap.setInfoWindowAdapter(this.createInfoWindowAdapter());
    }

    @Override
    public void setupContent() {
    }

    @Override
    public final void onCenterChanged(final GeoPoint a) {
        this.scheduleUpdate(false);
    }

    @Override
    public final void setupListeners() {
        if (this.mapView != null) {
            ((GoogleMtripMap) this.mapView).registerListeners();
        }
    }

    @Override
    public final boolean onKeyAction(final int n, final boolean b) {
        // Reports every key action as handled, whatever the key code or flag.
        return true;
    }

    @Override
    public void bindViews(final View view) {
        super.bindViews(view);
        final ViewGroup viewGroup = view.findViewById(R.id.filterContentLL);
        final FilterCallback callback = new FilterCallback(this, 2);
        if (!GuideDataUtils.isFragmentGone(this)) {
            ExecutorHub.postOnMainThread(new MultiTaskRunner(viewGroup, this, callback, 19));
        }
    }

    /**
     * Ignores the flag: unlike the balloon map, a refresh here never deletes annotations.
     */
    public final void onRefreshMap(final boolean b) {
        this.scheduleUpdate(false);
    }

    public final void applyTheme() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.markerCache != null) {
            this.markerCache.clear();
            this.markerCache = null;
        }
    }

    @Override
    public final boolean useClustering() {
        // Markers are always shown individually, never grouped into clusters.
        return false;
    }
}
