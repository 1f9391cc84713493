/*
 * setupContent reads the subject id the host keeps. scheduleUpdate throttles tile reloads and
 * keeps the Future of each DispatchTask so onDestroy can cancel it. Tapping an annotation looks up
 * its list item and shows a simple or detailed balloon. On a BaseDravoLiaMapActivity host it also
 * shows the item through SharedViewModelHost. bindViews builds the balloon content that refreshMap
 * later hands to the balloon view, so bindViews has to run first.
 */
package app.map.browser;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import app.media.ExecutorHub;
import app.poi2.ListItem;
import app.poi2.MapAnnotation;
import app.support2.TripQueries;
import app.tasks2.DispatchTask;
import app.bounds.BoundsFilter;
import app.map2.MapViewFragment;
import app.ui.util.ClickDispatcher;
import app.ui3.ClickAction;
import app.util.FontUtils;
import app.util2.AppHelper;
import app.viewmodel3.SharedViewModelHost;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKMapSurfaceView;

import java.util.concurrent.Future;

/**
 * Map screen on the Zentatec surface. Visible tiles are reloaded by a background task, and a
 * tapped annotation is shown in a balloon.
 */
public class SkMapBrowserFragment extends MapViewFragment {
    public int categoryId;
    public Future tileTask;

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
        // The subject the host screen keeps; 0 when it keeps none.
        this.categoryId = app.account.UserPreferences.getInstance(getContext()).getIntPref(0, ((com.velbevik.view.PridaTroUtils) getActivity()).getSubjectKey());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.selectedAnnotation = null;
        ExecutorHub.cancelFuture(this.tileTask);
        this.tileTask = null;
    }

    @Override
    public final void scheduleUpdate(boolean force) {
        if (this.mapView == null) {
            return;
        }
        // Reload the visible tiles at most once per second
        if (this.lastUpdateTime >= 1 && System.currentTimeMillis() - this.lastUpdateTime <= 1000) {
            return;
        }
        // The throttle lets the first call through, since a stamp below 1 means no reload yet.
        // Later, a call exactly 1000 ms after the last reload is skipped and one at 1001 ms runs.
        this.lastUpdateTime = System.currentTimeMillis();
        BoundsFilter tileDef = ((SKMapSurfaceViewIMap) this.mapView).getCurrentTileDef();
        // The returned Future is kept so onDestroy can cancel a reload still running.
        this.tileTask = ExecutorHub.replaceLoad(new DispatchTask(this, tileDef, 18), null);
    }

    @Override
    public final void onAnnotationSelected(SKAnnotation annotation) {
        // The item is looked up from annotation.b in the fragment's database before either balloon
        // kind is chosen.
        ListItem poiItem = TripQueries.findPoi(annotation.b, getDatabase(), false);
        boolean hasBalloon = annotation instanceof MapAnnotation;
        // Only a MapAnnotation with hasBalloon gets the detailed balloon. Plain annotations and
        // MapAnnotations without it get the simple one.
        if (hasBalloon) {
            MapAnnotation mapAnn = (MapAnnotation) annotation;
            if (mapAnn.hasBalloon) {
                showDetailedBalloon(poiItem, mapAnn.balloonPlacement);
            } else {
                showSimpleBalloon(poiItem);
            }
        } else {
            showSimpleBalloon(poiItem);
        }
        Activity activity = getActivity();
        if (activity instanceof BaseDravoLiaMapActivity) {
            SharedViewModelHost.showFor(annotation.b, getActivity());
            if (hasBalloon && ((MapAnnotation) annotation).hasBalloon) {
                Context context = getContext();
                // The offset is min(density × 128, 128) / 4 with integer division, then divided by
                // density. Density 2 gives 256, capped to 128, then 32, then 16; density 0.75
                // gives 96, then 24, then 32.
                int i = (int) (context.getResources().getDisplayMetrics().density * 128.0f);
                this.balloonView.balloonOffset = ((float) (Math.min(i, 128) / 4)) / getResources().getDisplayMetrics().density;
                this.balloonView.showAtLocation(annotation.e, true, (SKMapSurfaceView) this.mapView);
                AppHelper.bindPoiItem(poiItem, FontUtils.getTypeface(context), this.balloonView.getRootView());
            }
        }
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);
        // The overlay is inflated with no parent and its arrow hidden. A tap on the bubble goes to
        // ClickDispatcher with code 17.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_balloon_overlay_osm, null);
        root.findViewById(R.id.arrowBalloon1).setVisibility(View.GONE);
        root.findViewById(R.id.mainViewBubble).setOnClickListener(new ClickDispatcher(this, 17));
        this.balloonContent = root;
        view.setOnClickListener(new ClickAction(1));
    }

    @Override
    public final void refreshMap() {
        super.refreshMap();
        this.balloonView.setCustomView(this.balloonContent);
    }

    @Override
    public final void updateBalloon() {
        // With no selected annotation the balloon is hidden rather than redrawn.
        if (this.selectedAnnotation == null) {
            this.balloonView.setVisibility(View.GONE);
            return;
        }
        showSelectedBalloon();
    }
}
