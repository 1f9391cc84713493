package net.sharewire.googlemapsclustering;

import com.google.android.gms.maps.GoogleMap;

import app.ui3.QuadTree;

import java.util.concurrent.Future;

/**
 * Stand-in for the clustering library's manager core (shrunk name c_2; the library is not
 * served). a is the map, b the quad tree of its items, c the renderer, d and e the running
 * clustering loads that the app cancels, f the minimum number of items a cluster groups.
 */
public class c_2 {
    public final GoogleMap a;
    public final QuadTree b = new QuadTree();
    public final ClusterRenderer c = new ClusterRenderer();
    public Future d;
    public Future e;
    public int f;

    public c_2(GoogleMap map) {
        this.a = map;
    }
}
