package runnables;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKBoundingBox;

import app.guide.util.GuideDataUtils;
import app.journal.ui.BackgroundTask;
import app.map.browser2.MapBrowserSkFragment;
import app.poi2.MapAnnotation;
import results.MarkersResult;

/**
 * Runs on the offline map's event queue (kind 11): puts the visit markers that the map browser's
 * visit loading (BackgroundTask kind 20) built on its map. Markers still flagged removed match no
 * visit any more and come off the map, the others are added (replacing the one with the same id),
 * and the map then shows all the visits' coordinates.
 */
public final class RouteRunnable implements Runnable {
    public final BackgroundTask task;
    public final MarkersResult result;
    public final int kind;

    public RouteRunnable(BackgroundTask task, MarkersResult result, int kind) {
        this.task = task;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        MapBrowserSkFragment fragment = (MapBrowserSkFragment) task.owner;
        if (GuideDataUtils.isFragmentGone(fragment) || fragment.mapView == null) {
            return;
        }
        SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) fragment.mapView;
        for (Object marker : result.markers) {
            MapAnnotation annotation = (MapAnnotation) marker;
            if (annotation.removed) {
                map.deleteAnnotation(annotation.b);
            } else {
                map.addAnnotation(annotation);
            }
        }
        if (result.coordinates.isEmpty()) {
            return;
        }
        double north = -90, south = 90, west = 180, east = -180;
        for (Object point : result.coordinates) {
            SKCoordinate coordinate = (SKCoordinate) point;
            north = Math.max(north, coordinate.b);
            south = Math.min(south, coordinate.b);
            west = Math.min(west, coordinate.a);
            east = Math.max(east, coordinate.a);
        }
        int padding = (int) (40 * map.getResources().getDisplayMetrics().density);
        map.fitBoundingBox(new SKBoundingBox(new SKCoordinate(north, west), new SKCoordinate(south, east)),
                padding, padding, padding, padding);
    }
}
