package com.zentatec.ngx.map;

/** Stand-in for the offline map SDK's SKScreenPoint (the SDK is not served): a point on the map view, in pixels. */
public class SKScreenPoint {
    public float a;
    public float b;
}
