package app.ui3;

/**
 * Stand-in for the clustering library's quad tree (net.sharewire googlemapsclustering, not
 * served; the shrinker moved it here): the tree of the items a cluster manager holds. root is its
 * top node, which the app rebuilds over the whole globe before inserting the items again.
 */
public class QuadTree {
    public Object root;
}
