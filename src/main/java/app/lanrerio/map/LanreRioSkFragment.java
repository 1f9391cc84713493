/*
 * Shows safety scores around a place as annotations on an SK map surface, with a balloon for the
 * chosen score. setupContent reads the preselected score row and the place. loadData clears the
 * map, builds one text marker for each row with valid coordinates and stores each row's balloon
 * data in detailsById under its ROW_ID. onDataLoaded frames the camera and opens the preselected
 * score only on the first load, then queues the markers for the map and adds the place's
 * annotation. Taps arrive in onAnnotationSelected, which opens details through showDetailsFor.
 */
package app.lanrerio.map;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.util.DisplayMetrics;
import android.view.View;

import app.map.TravelSafetyGoogleMapFragment;
import app.map4.BalloonMapFragment;
import app.poi2.ListItem;
import app.poi2.MapAnnotation;
import app.poi2.PlaceItem;
import app.support2.TripQueries;
import app.tasks.PlaybackTask;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util2.AppHelper;
import app.location.worker.TravelHelper;
import app.bounds.BoundsFilter;
import app.cursor.CursorReader;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKAnimationSettings;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKBoundingBox;

import java.util.ArrayList;
import java.util.HashMap;

public class LanreRioSkFragment extends BalloonMapFragment {

    public ListItem selectedPoi;
    public SKCoordinate safetyCoordinate;
    /**
     * -10 when the argument is missing; compared with row ids only while firstLoad is true.
     */
    public int safetyScoreRowId;
    /**
     * Balloon data keyed by ROW_ID as a boxed Integer; rebuilt by each loadData and set to null in
     * onDestroy.
     */
    public HashMap detailsById = new HashMap();
    public boolean firstLoad = true;
    /**
     * Key of the preselected annotation, captured during the first load; -1 means none was found.
     */
    public int selectedAnnotationId = -1;

    @Override
    public final void applyMapStyle(int type) {
        // Frames the place and safety coordinate and reopens the preselected score's details in
        // place of the base style handling. Example at density 2 on a 1920 px high screen: padding
        // 80, extra max(960, 80) = 960, top 1040 plus a 40 px balloon allowance = 1080, with
        // safetyDetailsPadding 180 and rightPadding 30 passed to fitBoundingBox along with 150.
        if (selectedPoi != null
                && safetyCoordinate != null) {
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int padding = (int) AppUtils.dpToPx(40, displayMetrics);
            DeviceInfo device = DeviceInfo.getInstance(getContext());
            int extra = (int) Math.max(device.screenHeight *0.5, padding);
            int top = padding + extra;
            SKBoundingBox bounds = BoundsFilter.createBoundingBox(selectedPoi,
                            new SKCoordinate(safetyCoordinate.b,safetyCoordinate.a));
            float density = displayMetrics.density;
            int safetyDetailsPadding = (int) (density * 90 + 0.5f);
            int balloonPadding = (int) (density * 20 + 0.5f);
            int rightPadding = (int) (density * 15 + 0.5f);
            top += balloonPadding;
            if (mapView != null) {
                ((SKMapSurfaceViewIMap) mapView).fitBoundingBox(bounds, rightPadding, safetyDetailsPadding, top, 150);
            }
            // Uses safetyScoreRowId directly; showDetailsFor ignores it when it is -10 or
            // otherwise below 1.
            showDetailsFor(safetyScoreRowId);
        } else
            super.applyMapStyle(type);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_travel_safety_poi;
    }

    @Override
    public final String getSessionKey() {
        return "Map-Safety-POI-SK";
    }

    @Override
    public final boolean isAnnotationsEnabled() {
        return true;
    }

    @Override
    public final void setupContent() {
        BaseBundle arguments = getArguments();
        // Without arguments each field keeps its default, and the first load fits the map's stored
        // bounds.
        if (arguments == null)
            return;
        // The place id comes from ID_POI_KEY; both ids are -10 when absent.
        int safetyId = arguments.getInt("ID_POI_KEY", -10);
        safetyScoreRowId = arguments.getInt("ID_SAFETY_SCORE", -10);
        safetyCoordinate = TripQueries.findSafetyCoordinate(safetyScoreRowId, getDatabase());
        selectedPoi = TripQueries.findPoi(safetyId, getDatabase(), false);
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {
        if (annotation instanceof MapAnnotation) {
            MapAnnotation marker = (MapAnnotation) annotation;
            // Annotations flagged ignoreSelection ignore taps.
            if (marker.ignoreSelection)
                return;
        }
        // Tapping the place's own annotation does nothing, since detailsById holds only score
        // rows.
        if (selectedPoi != null && annotation != null) {
            int id = selectedPoi.id;
            if (id == annotation.b)
                return;
        }
        if (annotation != null)
            showDetailsFor(annotation.b);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (detailsById != null) {
            detailsById.clear();
            detailsById = null;
        }
        selectedPoi = null;
        safetyCoordinate = null;
    }

    @Override
    public final ArrayList loadData() {
        ArrayList markers = new ArrayList();
        // An exception during the query or the row reads ends the loop and returns the annotations
        // built so far.
        try (Cursor cursor = TripQueries.querySafetyScoresForRegion(((SKMapSurfaceViewIMap) mapView).getMapDef(), getDatabase())) {
            Context context = getContext();
            ((SKMapSurfaceViewIMap) mapView).clearAllItemsMap(false);
            detailsById.clear();
            if (cursor != null) {
                // Rewinding to -1 lets the loop's first moveToNext land on the first row.
                cursor.moveToPosition(-1);
            }
            Typeface fontTF = Typeface.DEFAULT;
            while (cursor != null && cursor.moveToNext()) {
                double latitude = CursorReader.getDouble("ZSS_ZLATITUDE", cursor);
                double longitude = CursorReader.getDouble("ZSS_ZLONGITUDE", cursor);
                if (!TravelHelper.isValidLatLng(latitude, longitude)) {
                    continue;
                }
                int score = CursorReader.getInt("ZSS_ZSCORE", cursor);
                CursorReader.getString("_id", cursor);
                int rowId = CursorReader.getInt("ROW_ID", cursor);
                // Only the first load draws the preselected score in its selected style; later
                // loads draw it like the rest.
                boolean selected = firstLoad && safetyScoreRowId == rowId;
                SKAnnotation annotation = AppUtils.createTextMarker(latitude, longitude,
                        rowId, AppHelper.scoreToColor(score),
                        context,
                        fontTF,
                        AppUtils.formatLocalized(context, "%d", score),
                        selected);
                markers.add(annotation);
                // showDetailsFor looks this key up in detailsById, which is keyed by rowId, so the
                // details open only when the annotation's key equals the row id.
                if (firstLoad && safetyScoreRowId == rowId)
                    selectedAnnotationId = annotation.b;
                detailsById.put(rowId, TravelSafetyGoogleMapFragment.createSafetyInfo(cursor, latitude, longitude, context));
            }
        } catch (Exception ignore) {
        }
        return markers;
    }

    @Override
    public final void onDataLoaded(Object data, boolean preserveView) {
        // Uses the same paddings as applyMapStyle, with screenHeight / 2 in integer division;
        // without the place or coordinate it fits the map's stored bounds with 4 for each padding
        // argument.
        if (firstLoad) {
            if (selectedPoi != null
                    && safetyCoordinate != null) {
                Resources resources = getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                int padding = (int) AppUtils.dpToPx(40, displayMetrics);
                DeviceInfo device = DeviceInfo.getInstance(getContext());
                int extra = (int) Math.max(device.screenHeight / 2, padding);
                int top = padding + extra;
                SKBoundingBox bounds = BoundsFilter.createBoundingBox(selectedPoi,
                                new SKCoordinate(safetyCoordinate.b,safetyCoordinate.a));
                float density = displayMetrics.density;
                int safetyDetailsPadding = (int) (density * 90 + 0.5f);
                int balloonPadding = (int) (density * 20 + 0.5f);
                int rightPadding = (int) (density * 15 + 0.5f);
                top += balloonPadding;
                if (mapView != null) {
                    ((SKMapSurfaceViewIMap) mapView).fitBoundingBox(bounds, rightPadding, safetyDetailsPadding, top, 150);
                }
            } else {
                final BoundsFilter mapDef = ((SKMapSurfaceViewIMap) mapView).getMapDef();
                if (mapDef != null) {
                    ((SKMapSurfaceViewIMap) mapView).fitBoundingBox(mapDef.getSkBounds(), 4, 4, 4, 4);
                }
            }
            if (selectedAnnotationId != -1) {
                showDetailsFor(selectedAnnotationId);
            }
            // firstLoad must stay true through the first loadData so the preselected annotation is
            // marked there; clearing it here limits framing and preselection to the first load.
            firstLoad = false;
        }
        ((SKMapSurfaceViewIMap) mapView).queueEvent(new PlaybackTask(this, data, 12));
        // The place's annotation is added again after every load, since loadData clears all map
        // items.
        if (selectedPoi != null) {
            ((SKMapSurfaceViewIMap) mapView)
                    .addAnnotation(AppUtils.createAnnotation(
                            selectedPoi.id,
                            selectedPoi.latitude,
                            selectedPoi.longitude,
                            false,
                            -1,
                             ((SKMapSurfaceViewIMap) mapView)

                            .createAnnotationView(selectedPoi.position, selectedPoi.status,
                                    selectedPoi.address, null),
                            null), SKAnimationSettings.d,
                            true);
        }
        getBalloonBottomPadding();
    }

    /**
     * Returns early for a missing panel, a null or empty map, or a key below 1, so -1 and -10
     * never open anything. The layout is made visible before the lookup, so an unknown key leaves
     * it visible without binding or animating the panel.
     */
    public final void showDetailsFor(int markerId) {
        if (balloonPanel == null || detailsById == null || markerId < 1 || detailsById.isEmpty())
            return;
        balloonLayout.setVisibility(View.VISIBLE);
        PlaceItem poiMarker = (PlaceItem) detailsById.get(markerId);
        if (poiMarker == null) {
            return;
        }
        showAnnotation(poiMarker);
        AppHelper.bindScoreBalloon(poiMarker, balloonLayout);
        AppUtils.showWithAnimation(balloonPanel);
    }


}
