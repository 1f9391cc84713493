/*
 * One click listener class serves three controls of ItineraryFragment, and the kind fixed at
 * construction picks which action onClick runs.
 */
package app.itinerary4;

import android.view.View;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.itinerary.ItineraryFragment;

public final class ItineraryClickHandler implements View.OnClickListener {
    public final int kind;           // 0 = primary action, 1 = set period, otherwise genius
    public final ItineraryFragment fragment;

    public ItineraryClickHandler(ItineraryFragment fragment, int kind) {
        this.kind     = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            // The purchase request needs a BaseActivity, so the fragment's host activity is cast;
            // a host of any other type would throw ClassCastException here.
            case 0: BaseInAppActivity.onRequestBuy((BaseActivity) fragment.getActivity()); return;
            case 1: fragment.onFabItemClicked(R.id.setPeriodITV); return;
            default: fragment.onFabItemClicked(R.id.genius);
        }
    }
}
