package mapevents;

import java.util.List;

import app.guide.util.GuideDataUtils;
import app.map.browser2.MapBrowserSkFragment;
import app.poi2.MapAnnotation;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;

/**
 * Runs on the offline map's event queue (kind 10): applies the place annotations that MapBrowserSkFragment
 * loaded for the shown bounds. Those flagged removed left the bounds and come off the map; the others are
 * added, replacing an annotation with the same id.
 */
public final class MapEventTask implements Runnable {
    public final MapBrowserSkFragment fragment;
    public final Object payload;
    public final int kind;

    public MapEventTask(MapBrowserSkFragment fragment, Object payload, int kind) {
        this.fragment = fragment;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        List<SKAnnotation> annotations = (List<SKAnnotation>) payload;
        if (annotations == null || GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) fragment.mapView;
        for (SKAnnotation annotation : annotations) {
            if (annotation instanceof MapAnnotation && ((MapAnnotation) annotation).removed) {
                map.deleteAnnotation(annotation.b);
            } else {
                map.addAnnotation(annotation);
            }
        }
    }
}
