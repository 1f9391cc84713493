/*
 * Serves as the base for map fragments that draw places as text markers and keep a balloon view. A
 * forced refresh cancels the pending task and deletes every annotation before scheduling an
 * update. bindViews posts filter setup to the main thread with FilterCallback mode 3.
 * showAnnotation redraws one place's marker: it builds two text markers that differ only in the
 * last flag, stores the false one in lastCenter and adds the true one to the map.
 */
package app.map4;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import app.filter.FilterCallback;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.poi2.PlaceItem;
import app.map2.MapViewFragment;
import app.util.AppUtils;
import app.util.FontUtils;
import app.util.MultiTaskRunner;
import app.util2.AppHelper;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.zentatec.ngx.map.SKCoordinateRegion;
import com.zentatec.ngx.map.SKMapSurfaceView;

import java.util.HashMap;

public abstract class BalloonMapFragment extends MapViewFragment {
    /**
     * Assigned in bindViews and nulled in onDestroy so the fragment does not keep the view.
     */
    public View balloonLayout;

    @Override
    public final void onRefreshMap(final boolean b) {
        // Does nothing without a map view or once the fragment is gone; a non-forced refresh only
        // schedules an update.
        if (this.mapView != null && !GuideDataUtils.isFragmentGone(this)) {
            if (b) {
                this.cancelPendingTask();
                ((SKMapSurfaceViewIMap) this.mapView).deleteAllAnnotationsAndCustomPOIs(true);
            }
            this.scheduleUpdate(false);
        }
    }

    @Override
    public void onMapRegionChangeEnded(final SKCoordinateRegion a) {
    }

    @Override
    public final void bindViews(final View view) {
        super.bindViews(view);
        // Looks the layout up through getView(), not the passed view, so the fragment's view must
        // already be set when bindViews runs.
        this.balloonLayout = this.getView().findViewById(R.id.balloonMainLayout);
        final ViewGroup viewGroup = view.findViewById(R.id.filterContentLL);
        final FilterCallback callback = new FilterCallback(this, 3);
        if (!GuideDataUtils.isFragmentGone(this)) {
            // Posting defers the filter setup to the main thread after this call returns; nothing
            // is posted if the fragment is already gone.
            ExecutorHub.postOnMainThread(new MultiTaskRunner(viewGroup, this, callback, 19));
        }
    }

    @Override
    public final void clearMapState() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.balloonLayout = null;
    }

    @Override
    public final void hideBalloon() {
        // Acts on the inherited balloonPanel, not balloonLayout; a null panel is skipped.
        final View infoPanel = this.balloonPanel;
        if (infoPanel != null) {
            infoPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onViewsReady() {
        ContextCompat.getColor(this.getContext(), R.color.mainColor);
    }

    public final void showAnnotation(final PlaceItem poiItem) {
        ((SKMapSurfaceViewIMap) this.mapView).deleteAnnotation(poiItem.id);
        final Context context = this.getContext();
        final HashMap cache = FontUtils.cache;
        final Typeface typeface = Typeface.DEFAULT;
        // The marker color comes from the place's kind through scoreToColor, and the label is its
        // scoreText.
        this.lastCenter = AppUtils.createTextMarker(poiItem.latitude, poiItem.longitude, poiItem.id, AppHelper.scoreToColor(poiItem.kind), context, typeface, poiItem.scoreText, false);
        final SKMapSurfaceView mapView = (SKMapSurfaceViewIMap) this.mapView;
        mapView.addAnnotation(AppUtils.createTextMarker(poiItem.latitude, poiItem.longitude, poiItem.id, AppHelper.scoreToColor(poiItem.kind), context, typeface, poiItem.scoreText, true));
    }
}
