/*
 * Runs one of two map jobs chosen by kind, and onRelease casts its argument to the type
 * loadInBackground returns for the same kind. Kind 0 gathers the POI annotations already on the
 * owner's map and marks them retained. It then adds a fresh annotation for every subject loaded
 * from the database and queues the combined list on the map view's event queue. Any other kind
 * looks up the database row behind the owner's selected annotation and opens a POI dialog for it.
 * Both paths stop quietly once the owner fragment is gone.
 */
package app.map2;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.media.BasePlayer;

import app.util.AppUtils;

import app.util2.AppHelper;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;

import app.listeners.PoiDialog;

import app.poi2.MapAnnotation;
import app.poi2.Poi;

import app.poi.PoiRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ui.runnable.RunnableTask;

import app.guide.util.GuideDataUtils;

import app.map3.BaseMapFragment2;

import app.database.DatabaseHelper2;

public final class AnnotationLoadTask extends BasePlayer {

    public final int kind;
    public final MapViewFragment owner;

    public AnnotationLoadTask(MapViewFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.kind) {
            case 0: {
                // Existing retained POIs go in first and database subjects after them, so that is
                // the list order; 200 is only the starting capacity.
                ArrayList<MapAnnotation> annoList = new ArrayList<>(200);
                MapViewFragment f = owner;
                for (SKAnnotation ann : ((SKMapSurfaceViewIMap) f.mapView).getAllAnnotations()) {
                    // Checked on every annotation, so the walk stops early once the fragment is
                    // gone and returns null instead of a partial list.
                    if (GuideDataUtils.isFragmentGone(f)) {
                        return null;
                    }
                    if (ann instanceof MapAnnotation) {
                        MapAnnotation poiAnn = (MapAnnotation) ann;
                        if (poiAnn.isPoi) {
                            poiAnn.retained = true;
                            annoList.add(poiAnn);
                        }
                    }
                }

                for (Poi p : (ArrayList<Poi>) Poi.loadSubjects(true, true, null,
                        DatabaseHelper2.getInstance(f.getContext()))) {
                    SKMapSurfaceViewIMap mapView = (SKMapSurfaceViewIMap) f.mapView;
                    // Marker views are cached by their key.
                    HashMap markerCache = mapView.markerViewCache;
                    View markerView;
                    if (markerCache == null) {
                        markerView = null;
                    } else {
                        // The key joins colour and symbol, so mainColor 5 and symbol 12 give
                        // "5:12" and every subject sharing both reuses one inflated view. With no
                        // cache at all, each annotation gets a null marker view.
                        String markerKey = p.mainColor + ":" + p.symbol;
                        markerView = (View) markerCache.get(markerKey);
                        if (markerView == null) {
                            markerView = AppHelper.inflateMarker(p.mainColor, p.symbol, 0.0F, null,
                                    R.layout.marker_layout, mapView.getContext());
                            markerCache.put(markerKey, markerView);
                        }
                    }
                    MapAnnotation poiAnn = AppUtils.createAnnotation(p.rowId, p.latitude, p.longitude, false, -1,
                            markerView, p.symbol);
                    poiAnn.isPoi = true;
                    annoList.add(poiAnn);
                }
                return annoList;
            }
            default: {
                MapViewFragment f = owner;
                return Poi.queryPoiRow(f.selectedAnnotation.b, -1, -1, DatabaseHelper2.getInstance(f.getContext()));
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch (this.kind) {
            case 0: {
                List<MapAnnotation> annoList = (List<MapAnnotation>) result;
                BaseMapFragment2 f = owner;
                if (!GuideDataUtils.isFragmentGone(f)) {
                    ((SKMapSurfaceViewIMap) f.mapView).queueEvent(new RunnableTask(this, annoList, 14));
                }
                break;
            }
            default: {
                PoiRow poiRow = (PoiRow) result;
                MapViewFragment f = owner;
                // The fragment must still be alive and the row non-null before the dialog is shown
                // through the child fragment manager.
                if (!GuideDataUtils.isFragmentGone(f) && poiRow != null) {
                    int bubbleId = f.selectedAnnotation.b;
                    FragmentManager fm = f.getChildFragmentManager();
                    PoiDialog.showSubject(11000, bubbleId, poiRow.serverId, -1, poiRow.hasPicture, -1, poiRow.type, fm);
                }
                break;
            }
        }
    }
}
