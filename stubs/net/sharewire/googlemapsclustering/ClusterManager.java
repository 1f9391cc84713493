package net.sharewire.googlemapsclustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the clustering library's ClusterManager (the library is not served). The
 * clustering and drawing are not rebuilt: it keeps the items the app gives it and listens for
 * the camera, so the map screens' own code runs.
 */
public class ClusterManager extends c_2 implements GoogleMap.OnCameraIdleListener {
    private final List<Object> items = new ArrayList<>();

    public ClusterManager(Context context, GoogleMap map) {
        super(map);
    }

    public synchronized void setItems(List<?> clusterItems) {
        items.clear();
        items.addAll(clusterItems);
    }

    public synchronized void addItems(List<?> clusterItems) {
        items.addAll(clusterItems);
    }

    @Override
    public void onCameraIdle() {
    }
}
