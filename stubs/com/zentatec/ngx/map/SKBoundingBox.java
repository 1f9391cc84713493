package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/** Stand-in for the offline map SDK's SKBoundingBox (the SDK is not served): the box between a north-west and a south-east corner. */
public class SKBoundingBox {
    public final SKCoordinate a;
    public final SKCoordinate b;

    public SKBoundingBox(SKCoordinate topLeft, SKCoordinate bottomRight) {
        this.a = topLeft;
        this.b = bottomRight;
    }
}
