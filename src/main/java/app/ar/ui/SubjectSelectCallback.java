/*
 * Reacts to a pick in the subject list by dismissing the DialogFragment held in host.model,
 * closing the AR panels and clearing the selection. It then stores the item's subjectId as the AR
 * subject preference and calls refresh on the activity.
 */
package app.ar.ui;

import android.view.View;
import com.velbevik.ar.AugmentedRealityActivity;

import app.flight.FlightDetailsFragment;

import app.list.ItemContext;

import subjects.SubjectItem;

import androidx.fragment.app.DialogFragment;

import app.ui.util.ItemRegistry;

import app.account.UserPreferences;

public final class SubjectSelectCallback implements ItemContext {
    public final FlightDetailsFragment host;
    public final AugmentedRealityActivity activity;

    public SubjectSelectCallback(FlightDetailsFragment host, AugmentedRealityActivity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final void onItemClicked(Object value) {
        // Throws ClassCastException when the clicked value is not a SubjectItem, before anything
        // is dismissed.
        SubjectItem item = (SubjectItem) value;
        ((DialogFragment) host.model).dismiss();
        AugmentedRealityActivity activity = this.activity;
        ArOverlayViews overlays = activity.overlayViews;
        // overlayViews can be null, and then only the preference and refresh steps run.
        if (overlays != null) {
            overlays.panelView.setVisibility(View.GONE);
            ItemRegistry.selectedIndex = -1;
            overlays.bottomPanel.setVisibility(View.GONE);
        }
        UserPreferences.getInstance(activity.getApplicationContext()).putIntPref(item.subjectId,
                "com.velbevik.pref.key.ar.subject");
        activity.refresh();
    }
}
