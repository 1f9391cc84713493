package com.zentatec.ngx.map;

/**
 * Stand-in for the offline map SDK's SKAnnotationView (the SDK is not served): the custom view an
 * annotation is drawn with; with no renderer rebuilt, only the type the app names.
 */
public class SKAnnotationView {
}
