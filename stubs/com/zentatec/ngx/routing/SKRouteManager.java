package com.zentatec.ngx.routing;

/**
 * Stand-in for the offline map SDK's SKRouteManager (the SDK is not served). The routing engine
 * is not rebuilt: it calculates no routes, so it reports none to its listener.
 */
public class SKRouteManager {
    /** The step that hands a calculated route to the listener. */
    public static void a(SKRouteManager manager, SKRouteInfo route) {
    }
}
