package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/** Stand-in for the offline map SDK's SKRouteAdvice (the SDK is not served): one turn advice of a route; h is where it applies. */
public class SKRouteAdvice {
    public SKCoordinate h;
}
