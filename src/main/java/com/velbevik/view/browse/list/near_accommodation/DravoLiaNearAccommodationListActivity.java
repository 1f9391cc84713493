/*
 * Hosts a NearMeFragment under the base default screen name Browser, since getScreenName is not
 * overridden. A back press the fragment does not consume opens the itinerary.
 */
package com.velbevik.view.browse.list.near_accommodation;

import androidx.fragment.app.Fragment;

import app.location2.Toggleable;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;

import app.nav.NavigationHelper;

import app.nearme.NearMeFragment;

public class DravoLiaNearAccommodationListActivity extends BaseDravoLiaListActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void backButton() {
        Toggleable browser = this.browserFragment;
        // A null fragment counts as an unhandled press.
        if (browser == null || !browser.isEnabled()) {
            NavigationHelper.openItinerary(this, true);
        }
    }

    @Override
    public final Fragment createFragment() {
        return new NearMeFragment();
    }
}
