package com.zentatec.ngx.routing;

/** Stand-in for the offline map SDK's SKRouteListener (the SDK is not served): what a route calculation reports. */
public interface SKRouteListener {
    enum SKRoutingErrorCode { NO_RESULTS_FOUND }
}
