package com.zentatec.ngx.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the offline map SDK's SKCalloutView (the SDK is not served): the balloon shown over an annotation. */
public class SKCalloutView extends FrameLayout {
    public SKCalloutView(Context context) {
        super(context);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
