package net.sharewire.googlemapsclustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import app.ui3.QuadTree;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Stand-in for the clustering library's ClusterManager (the library is not served). The
 * clustering and drawing are not rebuilt: it keeps the items the app gives it and listens for
 * the camera, so the map screens' own code runs. googleMap is the map, quadTree the quad tree of
 * its items, renderer the renderer, quadTreeTask and clusterTask the running clustering loads that
 * the app cancels, minClusterSize the minimum number of items a cluster groups.
 */
public class ClusterManager implements GoogleMap.OnCameraIdleListener {
    public final GoogleMap googleMap;
    public final QuadTree quadTree = new QuadTree();
    public final ClusterRenderer renderer = new ClusterRenderer();
    public Future quadTreeTask;
    public Future clusterTask;
    public int minClusterSize;
    private final List<Object> items = new ArrayList<>();

    public ClusterManager(Context context, GoogleMap map) {
        this.googleMap = map;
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
