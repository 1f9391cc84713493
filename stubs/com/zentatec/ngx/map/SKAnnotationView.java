package com.zentatec.ngx.map;

import android.view.View;

/**
 * Stand-in for the offline map SDK's SKAnnotationView (the SDK is not served): the custom view an
 * annotation is drawn with; with no renderer rebuilt, it keeps the view it is given.
 */
public class SKAnnotationView {
    public View view;

    public void setView(View view) {
        this.view = view;
    }
}
