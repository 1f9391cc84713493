package net.sharewire.googlemapsclustering;

/**
 * Stand-in for the clustering library's cluster icon generator (not served): iconStyle is
 * the icon style the app sets.
 */
public class DefaultIconGenerator {
    public Object iconStyle;
}
