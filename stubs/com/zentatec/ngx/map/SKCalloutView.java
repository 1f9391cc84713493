package com.zentatec.ngx.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zentatec.ngx.SKCoordinate;

/**
 * Stand-in for the offline map SDK's SKCalloutView (the SDK is not served): the balloon shown over an annotation.
 * Shown at a coordinate, it keeps the coordinate and stands with its bottom centre balloonOffset dp above the
 * coordinate's point on the given map (coordinateToPoint), as the SDK's balloon stands over its annotation.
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
        SKScreenPoint point = mapView.coordinateToPoint(coordinate);
        int[] map = new int[2];
        int[] parent = new int[2];
        mapView.getLocationInWindow(map);
        ((View) getParent()).getLocationInWindow(parent);
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        setX(map[0] - parent[0] + point.a - getMeasuredWidth() / 2f);
        setY(map[1] - parent[1] + point.b - balloonOffset * getResources().getDisplayMetrics().density - getMeasuredHeight());
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
