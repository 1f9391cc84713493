/*
 * Shows the my_itinerary_activity layout with no further setup; back leads to the trip entry
 * screen with true and false, as in ItineraryActivity, and DEFAULT_VALUE is 0.
 */
package com.velbevik.view.itinerary;

import android.os.Bundle;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

public class MyItineraryActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreateValidate(Bundle bundle) {
        super.onCreateValidate(bundle);
        setContentView(R.layout.my_itinerary_activity);
    }

    @Override
    public final void backButton() {
        TripEntryActivity.open(this, true, false);
    }
}
