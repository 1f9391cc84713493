/*
 * SK map version of the travel safety map. loadData queries the region's scores, makes a text
 * marker for each row with a valid position, and caches a PlaceItem from
 * TravelSafetyGoogleMapFragment.createSafetyInfo under the row's Integer ROW_ID.
 * onAnnotationSelected looks up the selected annotation's b in that cache and binds the score
 * balloon. onDataLoaded clears the map and queues the new marker list on the map's event queue
 * through a DispatchRunnable.
 */
package app.map;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;

import app.cursor.CursorReader;
import app.dispatch2.DispatchRunnable;
import app.guide.util.GuideDataUtils;
import app.location.worker.TravelHelper;
import app.map4.BalloonMapFragment;
import app.poi2.MapAnnotation;
import app.poi2.PlaceItem;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util.FontUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKCoordinateRegion;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelSafetySkMapFragment extends BalloonMapFragment {
    /**
     * Keys are Integer ROW_ID values. The map is rebuilt by each loadData and set to null in
     * onDestroy.
     */
    public HashMap scoreCache = new HashMap();

    @Override
    public final String getSessionKey() {
        return "Map-Safety-SK";
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation sKAnnotation) {
        HashMap hashMap;
        PlaceItem placeItem;
        // Annotations flagged ignoreSelection are skipped. A missing panel, an empty cache or an
        // unknown key also does nothing.
        if (!(sKAnnotation instanceof MapAnnotation) || !((MapAnnotation) sKAnnotation).ignoreSelection) {
            if (this.balloonPanel != null && sKAnnotation != null && (hashMap = this.scoreCache) != null && !hashMap.isEmpty() && (placeItem = (PlaceItem) this.scoreCache.get(sKAnnotation.b)) != null) {
                showAnnotation(placeItem);
                AppHelper.bindScoreBalloon(placeItem, this.balloonLayout);
                AppUtils.showWithAnimation(this.balloonPanel);
            }
        }
    }

    @Override
    public final ArrayList loadData() {
        ArrayList arrayList = new ArrayList();
        // Try-with-resources closes the cursor. Any exception ends loading and returns the markers
        // built so far.
        try (Cursor cursor = TripQueries.querySafetyScoresForRegion(((SKMapSurfaceViewIMap) this.mapView).getMapDef(), getDatabase())) {
            Context context = getContext();
            this.scoreCache.clear();
            if (cursor != null) {
                cursor.moveToPosition(-1);
            }
            HashMap fontCache = FontUtils.cache;
            Typeface typeface = Typeface.DEFAULT;
            while (cursor != null && cursor.moveToNext()) {
                double latitude = CursorReader.getDouble("ZSS_ZLATITUDE", cursor);
                double longitude = CursorReader.getDouble("ZSS_ZLONGITUDE", cursor);
                if (TravelHelper.isValidLatLng(latitude, longitude)) {
                    Object[] objArr = new Object[1];
                    int score = CursorReader.getInt("ZSS_ZSCORE", cursor);
                    CursorReader.getString("_id", cursor);
                    String district = CursorReader.getString("ZSS_ZDISTRICT", cursor);
                    int rowId = CursorReader.getInt("ROW_ID", cursor);
                    // Overall rows are flagged in createTextMarker's last argument. The marker
                    // text is the score run through formatLocalized with "%d", so score 7 gives
                    // "7" in the context's locale.
                    boolean equalsIgnoreCase = "Overall".equalsIgnoreCase(district);
                    int color = AppHelper.scoreToColor(score);
                    objArr[0] = Integer.valueOf(score);
                    arrayList.add(AppUtils.createTextMarker(latitude, longitude, rowId, color, context, typeface, AppUtils.formatLocalized(context, "%d", objArr), equalsIgnoreCase));
                    // ROW_ID is the same value passed to createTextMarker as rowId.
                    this.scoreCache.put(Integer.valueOf(CursorReader.getInt("ROW_ID", cursor)), TravelSafetyGoogleMapFragment.createSafetyInfo(cursor, latitude, longitude, context));
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    @Override
    public final void onMapLoaded() {
    }

    @Override
    public final void onMapRegionChangeEnded(SKCoordinateRegion sKCoordinateRegion) {
    }

    @Override
    public final void onDataLoaded(Object arrayList, boolean z) {
        // Nothing is done once the fragment is gone. Otherwise the map is cleared before the new
        // list is queued, and the markers are added on the map's event queue instead of directly.
        if (!GuideDataUtils.isFragmentGone(this)) {
            ((SKMapSurfaceViewIMap) this.mapView).clearAllItemsMap(false);
            ((SKMapSurfaceViewIMap) this.mapView).queueEvent(new DispatchRunnable(this, arrayList, 7));
            getBalloonBottomPadding();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.map_view_sk_travel_safety;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        HashMap hashMap = this.scoreCache;
        if (hashMap != null) {
            hashMap.clear();
            // After this, onAnnotationSelected's null check turns selections into no-ops. A later
            // loadData throws inside its try block and returns an empty list.
            this.scoreCache = null;
        }
    }
}
