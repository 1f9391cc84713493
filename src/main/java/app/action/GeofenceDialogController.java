/*
 * Toggles geofencing from a guide screen. When geofencing is on and the call did not come from a
 * QR scan, it only switches the stored flag off. Otherwise it opens the full-screen geofence
 * settings dialog in the fragment's child fragment manager. Either way the itinerary presenter is
 * refreshed afterwards.
 */
package app.action;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.dialogs.DialogFragmentBase;
import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.workers.location.POIGeofenceLocationWorker;
import geofence.GeofenceSettingsFragment;
import itinerary.Presenter;

public final class GeofenceDialogController {

    public final GuideActivityFragment fragment;

    public GeofenceDialogController(GuideActivityFragment owner) {
        this.fragment = owner;
    }

    public final void showGeofenceDialogOrDisable(boolean fromQr)
    {
        GuideActivityFragment fragment = this.fragment;
        // The flag defaults to false when absent, so a first run takes the dialog branch. A fromQr
        // of true also opens the dialog, even while geofencing is on.
        if (!fromQr && UserPreferences.getInstance(fragment.getContext()).getBooleanPref("IS_GEOFENCE_ACTIVATED", false)) {
            FragmentActivity activity = fragment.getActivity();
            int value = POIGeofenceLocationWorker.INITIAL_VALUE;
            UserPreferences.getInstance(activity).putBooleanPref("IS_GEOFENCE_ACTIVATED", false);
        } else {
            FragmentManager fm = fragment.getChildFragmentManager();
            final String tag = GeofenceSettingsFragment.class.toString();
            // An earlier dialog under the same class-name tag is dismissed before a new one is
            // shown under that tag.
            DialogFragmentBase.dismissByTag(fm, tag);
            GeofenceSettingsFragment frag = new GeofenceSettingsFragment();
            frag.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
            Bundle b = new Bundle();
            frag.setArguments(b);
            frag.show(fm, GeofenceSettingsFragment.class.toString());
        }
        // The presenter, the itinerary view model's model, refreshes on both paths.
        ((Presenter) fragment.itineraryViewModel.get(false)).refresh();
    }
}
