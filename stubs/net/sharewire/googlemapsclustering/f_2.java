package net.sharewire.googlemapsclustering;

/**
 * Stand-in for the clustering library's cluster icon generator (shrunk name f_2; not served): c
 * is the icon style the app sets.
 */
public class f_2 {
    public Object c;
}
