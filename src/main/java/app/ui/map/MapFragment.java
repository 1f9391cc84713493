/*
 * Shows places on a map with a detail balloon, reading the map mode from stored preferences when
 * content is set up. A marker, an annotation or a key action looks up the place and goes through
 * showDetail, which optionally centres the map, records the selection, binds the balloon and wires
 * its direction button to ClickHandler action 0. Marker and key selections then trigger a map
 * refresh. In the around-me mode, the first data load centres once on the last known location.
 */
package app.ui.map;

import app.map2.MapViewFragment;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.ImageView;

import app.account.UserPreferences;
import app.geo.GeoPoint;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.location.LastKnownLocation;
import app.media.BasePlayer;
import app.map.MapMode;
import app.poi2.ListItem;
import app.poi2.MapAnnotation;
import app.shape.AppInfo;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util.FontUtils;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKAnnotation;

import java.util.ArrayList;

public class MapFragment extends MapViewFragment {

    /**
     * Loaded in setupContent and cleared in onDestroy, so it is null before setup and after
     * destruction.
     */
    public MapMode mapMode;
    /**
     * Cleared after the first data load in the around-me mode, so the centring is tried only once,
     * even when no recent location was found.
     */
    public boolean locationPending = true;

    @Override
    public String getSessionKey() {
        return "Map";
    }

    @Override
    public int getLayoutId() {
        return R.layout.map_view_sk_new_with_gps_and_balloon;
    }

    @Override
    public void setupContent() {
        int defaultValue = MapMode.EXPLORATION.id;
        Context context = getContext();
        BasePlayer basePlayer = UserPreferences.getInstance(context);
        // The preference key ends with the app keySuffix, and EXPLORATION is used when nothing is
        // stored.
        String str = "com.velbevik.map.mode2" + AppInfo.getInstance(context).keySuffix;
        mapMode = MapMode.valueOf(basePlayer.getIntPref(defaultValue, str));
    }

    @Override
    public void onRefreshMap(boolean paramBoolean) {
        if ((this.mapView != null) && (!GuideDataUtils.isFragmentGone(this))) {
            if (paramBoolean) {
                // A full refresh cancels pending work and clears all annotations and custom places
                // before it schedules an update.
                cancelPendingTask();
                ((SKMapSurfaceViewIMap)this.mapView).deleteAllAnnotationsAndCustomPOIs(true);
            }
            scheduleUpdate(false);
        }
    }

    @Override
    public final void onMarkerSelected(ListItem paramListItem, boolean paramBoolean) {
        showDetail(paramListItem, true);
        onRefreshMap(false);
    }

    @Override
    public final boolean onKeyAction(int paramInt, boolean paramBoolean) {
        new SKAnnotation(paramInt);
        showDetail(TripQueries.findPoi(paramInt, getDatabase(), false), paramBoolean);
        onRefreshMap(false);
        return true;
    }

    @Override
    public void onAnnotationSelected(SKAnnotation paramSKAnnotation) {
        if (paramSKAnnotation instanceof MapAnnotation) {
            MapAnnotation localMapAnnotation = (MapAnnotation)paramSKAnnotation;

        }
        // A missing annotation, map or balloon panel, or a fragment that is gone, ends the call
        // without showing anything.
        if ((paramSKAnnotation == null) || (this.mapView == null) || (GuideDataUtils.isFragmentGone(this)) || (this.balloonPanel == null)) {
            return;
        }
        showDetail(TripQueries.findPoi(paramSKAnnotation.b, getDatabase(), false), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapMode = null;
    }

    @Override
    public final void updateBalloon() {
        if (this.selectedAnnotation == null) {
            this.balloonPanel.setVisibility(View.GONE);
        } else {
            showSelectedBalloon();
        }
    }

    @Override
    public final void onDataLoaded(Object paramArrayList, boolean paramBoolean) {
        super.onDataLoaded(paramArrayList, paramBoolean);

        if(locationPending && mapMode == MapMode.LOCATE_POI_FROM_POI_DETAIL_NEAR_BY_AROUND_ME){
            Location recentLocation = LastKnownLocation.INSTANCE.getRecentLocation();
            if (recentLocation != null) {
                ((SKMapSurfaceViewIMap)mapView).centerOn(GeoPoint.fromLocation(recentLocation));
            }
            locationPending = false;
        }
    }

    public final void showDetail(ListItem poi, boolean zoomToCustomPOI) {
        if (zoomToCustomPOI) {
            ((SKMapSurfaceViewIMap)mapView).centerOn(poi);
        }
        showItem(poi);
        this.selectedPoi = poi;
        if (poi != null) {
            this.selectedAnnotation = new SKAnnotation(poi.id);
        }
        if (balloonView == null) {
            return;
        }
        AppHelper.bindPoiItem(poi, FontUtils.getFont(getContext()), balloonView);
        if (poi != null) {
            ImageLoader.loadWithFallback(poi.contacts, poi.officeId, null, (ImageView) balloonView.findViewById(R.id.photoIV));
            // Reviews are allowed when the place has contacts or its label2 equals accommodation,
            // ignoring case.
            poi.canReviewActivities = (!AppUtils.isBlank(poi.contacts)) || ("accommodation".equalsIgnoreCase(poi.label2));
        }
        // Each call sets a fresh ClickHandler bound to the current place, which may be null;
        // action 0 then does nothing.
        balloonView.findViewById(R.id.directionTV).setOnClickListener(new ClickHandler(this, poi, 0));
        AppUtils.showWithAnimation(balloonView);
    }

}
