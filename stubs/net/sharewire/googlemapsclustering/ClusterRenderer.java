package net.sharewire.googlemapsclustering;

/**
 * Part of the stand-in for the clustering library (not served): what draws the clusters;
 * iconGenerator is the icon generator and callbacks the click callbacks the app sets. No markers
 * are drawn by the stand-in.
 */
public class ClusterRenderer {
    public DefaultIconGenerator iconGenerator;
    public Object callbacks;
}
