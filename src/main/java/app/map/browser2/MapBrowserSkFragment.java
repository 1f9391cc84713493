/*
 * Map fragment that shows points of interest for one subject as annotations and keeps them in step
 * with the visible tiles. setupContent reads the subject id, and onMapViewReady turns on the
 * location layer and triggers a first refresh. Zoom and region changes call reloadAnnotations.
 * loadData works out which annotations to drop and which rows to add, and onDataLoaded queues a
 * MapEventTask on the map with that list. Selecting an annotation looks up its POI and shows it,
 * as a cluster item when the annotation is a cluster.
 */
package app.map.browser2;

import android.database.Cursor;
import android.os.Handler;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;

import app.poi2.MapAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import androidx.core.content.ContextCompat;

import app.sql.SqlFormat;

import app.database.DatabaseHelper2;

import app.cursor.CursorReader;

import app.map2.MapViewFragment;
import app.viewmodel3.SharedViewModelHost;
import app.media.ExecutorHub;
import app.support2.TripQueries;
import app.guide.util.GuideDataUtils;
import app.map2.TaskRunnable;
import app.calendar.ViewStateObserver;
import app.poi2.ListItem;
import app.bounds.BoundsFilter;
import mapevents.MapEventTask;

public class MapBrowserSkFragment extends MapViewFragment {

    public TripStopsTracker locationTracker;
    /**
     * Subject read from user preferences in setupContent; loadData queries POIs for it.
     */
    public int subjectId;
    /**
     * Cancelled and dropped in onDestroy.
     */
    public Future pendingFuture;
    public int unselectedCenterColor;

    public boolean refreshEnabled = true;

    @Override
    public final boolean isAnnotationsEnabled() {
        return true;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Browser-SK";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_new;
    }

    @Override
    public final void setupContent() {
        // The host activity must be a PridaTroUtils or the cast throws; its subject key names the
        // preference, with 0 as the default.
        subjectId = app.account.UserPreferences.getInstance(getContext()).getIntPref(0, ((com.velbevik.view.PridaTroUtils) getActivity()).getSubjectKey());
    }

    @Override
    public final void onViewsReady() {
        unselectedCenterColor = ContextCompat.getColor(getContext(), R.color.gh_subject_un_selected_center);
    }

    @Override
    public final void onMapViewReady() {

        ((SKMapSurfaceViewIMap) mapView).setEnableMyLocation(true);
        ((SKMapSurfaceViewIMap) mapView).resume();
        // TaskRunnable runs one second later on a Handler bound to the calling thread's Looper.
        new Handler().postDelayed(new TaskRunnable(this, 21), 1_000L);
        refreshMap();
    }

    @Override
    public final void setupLocationTracker() {
        super.setupLocationTracker();

        // super.setupLocationTracker runs first, then this fragment adds its own tracker, which
        // onDestroy stops.
        locationTracker = new TripStopsTracker(new ViewStateObserver(this, 20), getActivity());

    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {
        // The POI is looked up before the annotation type is checked, so all three branches
        // receive it.
        ListItem poi = TripQueries.findPoi(annotation.b, getDatabase(), false);

        if (annotation instanceof MapAnnotation) {
            MapAnnotation mapAnnotation = (MapAnnotation) annotation;
            if (mapAnnotation.isCluster) {
                showClusterItem(poi, mapAnnotation.clusterKey);
            } else {
                showItem(poi);
            }
        } else {
            showItem(poi);
        }

        // The shared view model is only updated when the host is a BaseDravoLiaMapActivity.
        if (getActivity() instanceof BaseDravoLiaMapActivity) {

            SharedViewModelHost.showFor(annotation.b, getActivity());
        }
    }

    @Override
    public final void onZoomChanged(float zoom) {
        // A null map definition means there is no region to zoom, so nothing is reloaded.
        BoundsFilter mapDef = ((SKMapSurfaceViewIMap) mapView).getMapDef();
        if (mapDef == null) {
            return;
        }
        applyZoom(mapDef.getRegion(), zoom, zoom);
        reloadAnnotations(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first; then the selection, the pending future and the tracker are
        // released.
        selectedAnnotation = null;
        ExecutorHub.cancelFuture(pendingFuture);
        pendingFuture = null;
        if (locationTracker != null) {
            locationTracker.stop();
            locationTracker = null;
        }
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion boundingRegion) {
        // Region changes are ignored once the map view is gone or the fragment is going away.
        if (mapView == null || GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        reloadAnnotations(false);
    }

    @Override
    public final void onMapPaused() {
    }

    /**
     * Annotations already on the map that have left the tile bounds come back flagged removed,
     * followed by POI rows inside the bounds that are not yet shown. Returns an empty list without
     * a map view, and null when the fragment goes away, the map holds an annotation that is not
     * a MapAnnotation, or reading the POI rows fails.
     */
    @Override
    public final ArrayList loadData() {
        final ArrayList newAnnotations = new ArrayList<>(200);
        if (mapView == null) {
            return newAnnotations;
        }
        final List<SKAnnotation> mapAnnotations = ((SKMapSurfaceViewIMap) mapView).getAllAnnotations();
        BoundsFilter bounds = ((SKMapSurfaceViewIMap) mapView).getCurrentTileDef();
        // ids of annotations that stay on the map; they are left out of the query below
        String excludedIds = "";
        for (final SKAnnotation annotation : mapAnnotations) {
            if (GuideDataUtils.isFragmentGone(this)) {
                return null;
            }
            if (annotation instanceof MapAnnotation) {
                final MapAnnotation mapAnnotation = (MapAnnotation) annotation;
                // Clusters and highlighted annotations are kept whatever their position, so they
                // never come back flagged removed.
                if (mapAnnotation.isCluster || mapAnnotation.highlighted) {
                    StringBuilder builder = SqlFormat.builderOf(excludedIds);
                    excludedIds = android.support.v4.media.StringHelpers.appendNumber(annotation.b, ",", builder);
                    continue;
                }
                // Fixed annotations are also kept regardless of bounds.
                if (mapAnnotation.fixed) {
                    StringBuilder builder = SqlFormat.builderOf(excludedIds);
                    excludedIds = android.support.v4.media.StringHelpers.appendNumber(annotation.b, ",", builder);
                    continue;
                }
                final SKCoordinate mapAnnotationCoordinate = annotation.e;
                // An annotation outside the bounds is returned flagged removed, and its id is
                // not added to the exclusion list.
                if (!bounds.contains(mapAnnotationCoordinate.b, mapAnnotationCoordinate.a)) {
                    mapAnnotation.removed = true;
                    newAnnotations.add(mapAnnotation);
                    continue;
                }

                StringBuilder builder = SqlFormat.builderOf(excludedIds);
                excludedIds = android.support.v4.media.StringHelpers.appendNumber(annotation.b, ",", builder);
            } else {
                return null;
            }

        }
        // With no annotations the loop never checked, so the check is repeated before querying.
        if (GuideDataUtils.isFragmentGone(this)) {
            return null;
        }
        // try-with-resources closes the cursor even when the loop stops early. On any exception
        // null is returned rather than a partial list.
        try (Cursor cursor = TripQueries.queryPoisExcluding(subjectId, AppUtils
                .trimAfterSuffix(",", excludedIds), bounds, DatabaseHelper2.getInstance(getContext()))) {

            // Rows come for the field subjectId within bounds, excluding what excludedIds holds
            // after trimAfterSuffix. If the fragment goes away mid-read the loop stops and the
            // rows read so far are returned; a null cursor yields only the removed annotations.
            while (cursor != null && cursor.moveToNext() &&
                    !GuideDataUtils.isFragmentGone(this)) {
                // This local shadows the field: the query filtered by the field, but each marker
                // is built from the row's own ZSUBJECT_ZIDMTRIP value.
                int subjectId = CursorReader.getInt("ZSUBJECT_ZIDMTRIP", cursor);
                // Each row becomes an annotation from its _id and coordinates, with a marker from
                // createMarker in the unselected center color and the row's ZSYMBOL; the false and
                // -1 arguments are the same for every row.
                newAnnotations.add(AppUtils.createAnnotation(CursorReader.getInt("_id", cursor), CursorReader.getDouble("ZA_ZLATITUDE", cursor),
                        CursorReader.getDouble("ZA_ZLONGITUDE", cursor), false, -1, ((SKMapSurfaceViewIMap) mapView).createMarker(subjectId,
                        ContextCompat.getColor(getContext(), R.color.gh_subject_un_selected_center),
                        CursorReader.getString("ZSYMBOL", cursor)), "" + subjectId));
            }
        } catch (Exception e) {
            return null;
        }
        return newAnnotations;
    }

    @Override
    public final void onDataLoaded(final Object newAnnotations, boolean clearAnnotations) {
        // Results that arrive after the fragment is gone are dropped; otherwise the list reaches
        // the map through a MapEventTask queued on the map's event queue.
        if (GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        ((SKMapSurfaceViewIMap) mapView).queueEvent(new MapEventTask(this,
                newAnnotations, 10));
    }

}
