/*
 * Changes only the fragment choice of the cruise map screen: it reuses the tagged fragment or
 * creates GoogleMapExplorerLoader when isTkEnabled is true and DravoLiaMapFragment otherwise.
 * Unlike the parent, it passes no arguments and does not set cruiseId, so the inherited
 * onCreateValidate uses whatever cruiseId holds, 0 by default.
 */
package com.velbevik.view.travel.destination.map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppSettings;

import com.ceag.app.R;

import app.map.browser2.DravoLiaMapFragment;
import app.map5.GoogleMapExplorerLoader;

@SuppressWarnings("ALL")
public class TripExplorerMapActivity extends TripCruiseExplorerMapActivity {

    /**
     * Declared final here, so no further subclass can replace this fragment choice.
     */
    @Override
    public final void initViews() {
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        final String tag = "CURRENT_FRAGMENT_MAP";
        Fragment fragment;
        if ((fragment = supportFragmentManager.findFragmentByTag(tag)) == null) {
            if (AppSettings.isTkEnabled(this.getApplicationContext())) {
                fragment = new GoogleMapExplorerLoader();
            } else {
                fragment = new DravoLiaMapFragment();
            }
        }
        final FragmentManager supportFragmentManager2 = this.getSupportFragmentManager();
        final FragmentTransaction beginTransaction = supportFragmentManager2.beginTransaction();
        if (fragment.isAdded()) {
            beginTransaction.show(fragment);
        } else {
            beginTransaction.add(R.id.map_fragment_container, fragment, tag);
        }
        beginTransaction.commit();
        // Runs the commit at once, as the parent does, so the map fragment is attached before
        // initViews returns.
        this.getSupportFragmentManager().executePendingTransactions();
    }
}
