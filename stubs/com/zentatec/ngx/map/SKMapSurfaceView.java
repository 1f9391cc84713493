package com.zentatec.ngx.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offline map SDK's SKMapSurfaceView (the SDK is not served). The map renderer is
 * not rebuilt: this view draws no map; it keeps the annotations and polylines it is given, so the
 * map screens' own code runs against what it added.
 */
public class SKMapSurfaceView extends FrameLayout {
    private final List<SKAnnotation> annotations = new ArrayList<>();
    private final List<SKPolyline> polylines = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SKMapSurfaceView(Context context) {
        super(context);
    }

    /** Runs the task on the main thread, where the map's state is changed. */
    public void queueEvent(Runnable task) {
        handler.post(task);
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
