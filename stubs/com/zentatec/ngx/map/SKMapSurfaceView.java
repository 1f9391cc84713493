package com.zentatec.ngx.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.zentatec.ngx.SKCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offline map SDK's SKMapSurfaceView (the SDK is not served). The map renderer is
 * not rebuilt: this view draws no map; it keeps the annotations and polylines it is given, so the
 * map screens' own code runs against what it added, and tells its listener of the annotation that a
 * tap lands on, where coordinateToPoint places it.
 */
public class SKMapSurfaceView extends FrameLayout {
    /** Told of the annotation that the user taps. */
    public interface AnnotationListener {
        void onAnnotationSelected(SKAnnotation annotation);
    }

    private final List<SKAnnotation> annotations = new ArrayList<>();
    private final List<SKPolyline> polylines = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    public AnnotationListener annotationListener;

    public SKMapSurfaceView(Context context) {
        super(context);
    }

    /** Runs the task on the main thread, where the map's state is changed. */
    public void queueEvent(Runnable task) {
        handler.post(task);
    }

    /** Where the coordinate is drawn on the view; with no map drawn, nowhere (null). */
    public SKScreenPoint coordinateToPoint(SKCoordinate coordinate) {
        return null;
    }

    /** A tap selects the topmost annotation drawn within a marker's reach (24dp) of it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && annotationListener != null) {
            float reach = 24 * getResources().getDisplayMetrics().density;
            SKAnnotation tapped = null;
            for (SKAnnotation annotation : getAllAnnotations()) {
                SKScreenPoint point = annotation.e == null ? null : coordinateToPoint(annotation.e);
                if (point != null && Math.hypot(point.a - event.getX(), point.b - event.getY()) <= reach) {
                    tapped = annotation;
                }
            }
            if (tapped != null) {
                annotationListener.onAnnotationSelected(tapped);
            }
        }
        return true;
    }

    /** Adds the annotation, replacing one with the same id. */
    public void addAnnotation(SKAnnotation annotation) {
        i(this, annotation, SKAnimationSettings.d);
    }

    public List<SKAnnotation> getAllAnnotations() {
        synchronized (annotations) {
            return new ArrayList<>(annotations);
        }
    }

    public void deleteAnnotation(int uniqueId) {
        synchronized (annotations) {
            annotations.removeIf(a -> a.b == uniqueId);
        }
    }

    /** Removes every annotation; the stand-in keeps no custom POIs. */
    public void deleteAllAnnotationsAndCustomPOIs(boolean keepCustomPOIs) {
        synchronized (annotations) {
            annotations.clear();
        }
    }

    public void bringToFrontAnnotationWithID(int uniqueId) {
        synchronized (annotations) {
            for (int k = 0; k < annotations.size(); k++) {
                if (annotations.get(k).b == uniqueId) {
                    annotations.add(annotations.remove(k));
                    return;
                }
            }
        }
    }

    /** Adds the polyline, replacing one with the same identifier. */
    public void addPolyline(SKPolyline polyline) {
        synchronized (polylines) {
            clearOverlay(polyline.a);
            polylines.add(polyline);
        }
    }

    /** Removes the polyline with that identifier. */
    public void clearOverlay(int identifier) {
        synchronized (polylines) {
            polylines.removeIf(p -> p.a == identifier);
        }
    }

    /** The step that adds a list of annotations. */
    public static void e(SKMapSurfaceView view, List list, SKAnimationSettings animation, boolean flag) {
        for (Object annotation : list)
            i(view, (SKAnnotation) annotation, animation);
    }

    /** The step that adds an annotation drawn with a custom view. */
    public static void f(SKMapSurfaceView view, SKAnnotationView annotationView, SKAnnotation annotation) {
        annotation.f = annotationView;
        i(view, annotation, SKAnimationSettings.d);
    }

    /** The step that adds one annotation, replacing one with the same id. */
    public static void i(SKMapSurfaceView view, SKAnnotation annotation, SKAnimationSettings animation) {
        synchronized (view.annotations) {
            view.deleteAnnotation(annotation.b);
            view.annotations.add(annotation);
        }
    }
}
