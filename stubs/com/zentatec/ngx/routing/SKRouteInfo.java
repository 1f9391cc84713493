package com.zentatec.ngx.routing;

/** Stand-in for the offline map SDK's SKRouteInfo (the SDK is not served): a computed route; with no routing engine, only the type the app names. */
public class SKRouteInfo {
}
