/*
 * Opens an on-my-way list hosting an OnMyWayFragment. The launcher sets the shared TaggedHandler
 * target to ADD_TO_MY_TRIP and stores the given id in UserPreferences under a key built from this
 * class name. A back press the fragment does not consume returns to the itinerary.
 */
package com.velbevik.view.browse.list.on_my_way;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.shape.AppInfo;

import app.location2.Toggleable;

import app.browse.BrowseMode;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;

import app.account.UserPreferences;

import app.nav.NavigationHelper;

import app.onmyway.OnMyWayFragment;


import app.ui.dispatch.TaggedHandler;

public class DravoLiaOnMyWayListActivity extends BaseDravoLiaListActivity {

    /**
     * Unlike openGuideList, the id is written whatever its value, with no finished-activity check.
     * Because the target becomes ADD_TO_MY_TRIP, the guide and favorite screens' back handlers
     * also send the user to the itinerary until another launcher changes it.
     */
    public static void openOnMyWayList(int id, FragmentActivity activity) {
        TaggedHandler.getInstance().target = BrowseMode.ADD_TO_MY_TRIP;
        UserPreferences userPreferences = UserPreferences.getInstance(activity.getApplicationContext());
        String className = DravoLiaOnMyWayListActivity.class.getName();
        AppInfo.getInstance(activity.getApplicationContext());
        // This key has no mode part, so it differs in format from the keys
        // DravoLiaListActivity writes.
        userPreferences.putIntPref(id, "KY_CURRENT_SUBJECT_" + className + "_" + AppInfo.keySuffix);
        Intent intent = new Intent(activity.getApplicationContext(), DravoLiaOnMyWayListActivity.class);
        NavigationHelper.launchActivity(activity, intent, true);
    }

    @Override
    public final void backButton() {
        Toggleable browser = this.browserFragment;
        if (browser == null || !browser.isEnabled()) {
            NavigationHelper.openItinerary(this, true);
        }
    }

    @Override
    public final String getScreenName() {
        return "Browse-on-my-way";
    }

    @Override
    public final Fragment createFragment() {
        return new OnMyWayFragment();
    }
}
