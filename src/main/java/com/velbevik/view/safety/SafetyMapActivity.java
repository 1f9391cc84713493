/*
 * Hosts the safety map in a single fragment slot and routes the back button to one of two screens.
 * On creation it inflates the layout, reuses any fragment already tagged "TC_MAP" or else builds a
 * new one, then shows or adds it and runs the transaction at once. Back returns to the guide only
 * when the starting intent carried IS_RETURN_TO_GUIDE as true, and otherwise opens trip entry.
 */
package com.velbevik.view.safety;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.map.SafetyMapFragmentProvider;
import app.map.TravelSafetyGoogleMapFragment;
import app.util.AppSettings;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

public class SafetyMapActivity extends BaseActivity {

    @Override
    public final void backButton() {
        Intent intent = getIntent();
        if(intent != null && intent.getBooleanExtra("IS_RETURN_TO_GUIDE", false)) {
            GuideActivity.launchGuide(this);
        } else{
            TripEntryActivity.open(this, true, false);
        }
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        setContentView(R.layout.safety_map_activity);
        FragmentManager fm = getSupportFragmentManager();
        Fragment mapFragment = fm.findFragmentByTag("TC_MAP");
        
        if (mapFragment == null) {
            // Only a new fragment picks its class: the Google map fragment when
            // AppSettings.isTkEnabled is true, otherwise SafetyMapFragmentProvider.
            mapFragment = AppSettings.isTkEnabled(this)
                    ? new TravelSafetyGoogleMapFragment()
                    : new SafetyMapFragmentProvider();
        }

        FragmentTransaction fmTask = fm.beginTransaction();
        
        if (mapFragment.isAdded()) {
            fmTask.show(mapFragment);
        } else {
            // A new fragment goes into map_fragment_container under "TC_MAP", the same tag looked up
            // above.
            fmTask.add(R.id.map_fragment_container, mapFragment, "TC_MAP");
        }
        fmTask.commit();
        // Runs the commit synchronously, so the map fragment is attached before this method
        // returns.
        fm.executePendingTransactions();
    }
}
