package com.zentatec.ngx.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the offline map SDK's SKCalloutView (the SDK is not served): the balloon shown over an annotation.
 * The map draws nothing, so showing it at a coordinate only keeps the coordinate and makes it visible.
 */
public class SKCalloutView extends FrameLayout {
    /** How far above the annotation the balloon stands, in dp. */
    public float balloonOffset;
    public SKCoordinate location;
    public SKCalloutView(Context context) {
        super(context);
    }

    /** The balloon's content: the given view replaces the one shown before. */
    public void setCustomView(View view) {
        removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    public void showAtLocation(SKCoordinate coordinate, boolean animated, SKMapSurfaceView mapView) {
        this.location = coordinate;
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
