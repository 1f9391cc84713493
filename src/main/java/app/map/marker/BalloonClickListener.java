package app.map.marker;

import android.view.View;

import app.dialogs.PreviewPopupDialog;
import app.listeners.PoiDialog;
import app.poi2.ListItem;

/**
 * The taps on a Google map's balloon (MarkerMapFragment.showBalloon): the balloon itself (kind 0)
 * and its directions button (kind 1) both open the place's dialog, where its directions are; in
 * the preview the preview's popup shows instead. A balloon without a place does nothing.
 */
public final class BalloonClickListener implements View.OnClickListener {
    public final MarkerMapFragment fragment;
    public final ListItem poi;
    public final int kind;

    public BalloonClickListener(MarkerMapFragment fragment, ListItem poi, int kind) {
        this.fragment = fragment;
        this.poi = poi;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (poi == null || PreviewPopupDialog.showPreviewIfNeeded(fragment)) {
            return;
        }
        PoiDialog.showSubject(11000, poi.id, -1, -1, false, -1, poi.label2, fragment.getChildFragmentManager());
    }
}
