package net.sharewire.googlemapsclustering;

/**
 * Part of the stand-in for the clustering library (not served): what draws the clusters; d is the
 * icon generator and e the click callbacks the app sets. No markers are drawn by the stand-in.
 */
public class ClusterRenderer {
    public f_2 d;
    public Object e;
}
