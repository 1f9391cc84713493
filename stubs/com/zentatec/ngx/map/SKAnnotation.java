package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the offline map SDK's SKAnnotation (the SDK is not served): a marker the map keeps.
 * b is its unique id, e its location, f the custom view it is drawn with.
 */
public class SKAnnotation {
    public int b;
    public SKCoordinate e;
    public SKAnnotationView f;

    public SKAnnotation(int uniqueId) {
        this.b = uniqueId;
    }
}
