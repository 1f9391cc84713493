package com.zentatec.ngx.map;

import java.util.List;

/**
 * Stand-in for the offline map SDK's SKPolyline (the SDK is not served): a line the map keeps.
 * a is its identifier, b its coordinates; e to h the line style the app sets.
 */
public class SKPolyline {
    public int a;
    public List b;
    public int e;
    public int f;
    public int g;
    public int h;
    private float[] color;
    private float[] outlineColor;

    public void setColor(float[] rgba) {
        this.color = rgba;
    }

    public void setOutlineColor(float[] rgba) {
        this.outlineColor = rgba;
    }
}
