package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/** Stand-in for the offline map SDK's SKCoordinateRegion (the SDK is not served): the map's centre and zoom level. */
public class SKCoordinateRegion {
    public SKCoordinate a;
    public float b;
}
