package com.zentatec.ngx;

/**
 * Stand-in for the offline map SDK's SKCoordinate (the SDK is not served): a point on the map.
 * a is the longitude and b the latitude; the constructor takes the latitude first. The app's
 * own points (places, track points) extend it.
 */
public class SKCoordinate {
    public double a;
    public double b;

    public SKCoordinate() {
    }

    public SKCoordinate(double latitude, double longitude) {
        this.b = latitude;
        this.a = longitude;
    }

    public double getLatitude() {
        return b;
    }

    public double getLongitude() {
        return a;
    }
}
