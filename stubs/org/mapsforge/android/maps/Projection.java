package org.mapsforge.android.maps;

/**
 * Stand-in for mapsforge's Projection (not served): the type of an object that
 * turns map points into view pixels and back. The renderer is not rebuilt, so nothing calls it
 * through this type.
 */
public interface Projection {
}
