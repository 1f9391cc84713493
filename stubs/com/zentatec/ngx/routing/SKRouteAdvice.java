package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/** Stand-in for the offline map SDK's SKRouteAdvice (the SDK is not served): one turn advice of a route; h is where it applies, e the distance to it in metres and f its street. */
public class SKRouteAdvice {
    public SKCoordinate h;
    public int e;
    public String f;
}
