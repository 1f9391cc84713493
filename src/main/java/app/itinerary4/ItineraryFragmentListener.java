/*
 * Serves ItineraryFragment as both a floating-menu callback and an activity-result callback. A
 * menu click forwards the clicked view's id to onFabItemClicked. A result calls
 * AdManager.loadIfAbsent only when it is RESULT_OK, itineraryMonitor is set and the fragment is
 * not gone.
 */
package app.itinerary4;

import android.app.Activity;
import android.view.View;

import app.imagemenu.FabMenuCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResult;
import com.velbevik.view.itinerary.ItineraryFragment;

import app.cached.AdManager;
import app.guide.util.GuideDataUtils;

public final class ItineraryFragmentListener implements FabMenuCallback, ActivityResultCallback {
    public final ItineraryFragment fragment;

    public ItineraryFragmentListener(ItineraryFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View view) { fragment.onFabItemClicked(view.getId()); }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult ar = (ActivityResult) result;
        // A cancelled result, a missing monitor or a detached fragment therefore leads to no call.
        if (ar.getResultCode() == Activity.RESULT_OK
                && fragment.itineraryMonitor != null
                && !GuideDataUtils.isFragmentGone(fragment))
            AdManager.loadIfAbsent(fragment.getActivity());
    }
}
