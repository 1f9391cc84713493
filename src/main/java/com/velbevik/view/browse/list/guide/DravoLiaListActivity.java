/*
 * Main guide list screen hosting a GuideListFragment. openGuideList records the BrowseMode in the
 * shared TaggedHandler target and, for a positive key with a mode, saves the key in
 * UserPreferences before launching. backButton reads the same target back to choose where to go
 * when the fragment does not consume the press.
 */
package com.velbevik.view.browse.list.guide;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.shape.AppInfo;

import app.location2.Toggleable;

import app.browse.BrowseMode;

import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

import app.media.ExecutorHub;
import app.account.UserPreferences;

import app.journal3.DispatchTask;

import app.guide.util.GuideDataUtils;

import guidelist.GuideListFragment;

import app.nav.NavigationHelper;


import app.ui.dispatch.TaggedHandler;

public class DravoLiaListActivity extends BaseDravoLiaListActivity {

    /**
     * The mode is always stored, even null, and the screen always opens for an unfinished caller.
     * Only the preference write depends on keyId and mode. For example, keyId 0 with GUIDE sets
     * the target but writes nothing.
     */
    public static void openGuideList(int keyId, BrowseMode mode, Activity activity) {
        if (GuideDataUtils.isActivityFinished(activity)) {
            return;
        }
        TaggedHandler.getInstance().target = mode;
        UserPreferences userPreferences = UserPreferences.getInstance(activity.getApplicationContext());
        if (keyId > 0 && mode != null) {
            String modeName = String.valueOf(mode);
            String className = DravoLiaListActivity.class.getName();
            // The return value is unused; the call only runs before AppInfo.keySuffix is read into
            // the key.
            AppInfo.getInstance(activity.getApplicationContext());
            // The key is the mode name, this class name and AppInfo.keySuffix joined by
            // underscores. DravoLiaListPassTourActivity rebuilds the same key to read it back,
            // so both must change together.
            userPreferences.putIntPref(keyId, "KY_CURRENT_SUBJECT_" + modeName + "_" + className + "_" + AppInfo.keySuffix);
        }
        Intent intent = new Intent(activity, DravoLiaListActivity.class);
        NavigationHelper.launchActivity(activity, intent, true);
    }

    @Override
    public final void backButton() {
        Toggleable browser = browserFragment;
        if (browser == null || !browser.isEnabled()) {
            // Unlike the favorite screen, null is not mapped to GUIDE here. It reaches the final
            // else, which also opens the guide, so both screens behave the same for a null target.
            // The cast still throws on a non-BrowseMode value.
            BrowseMode browseMode = (BrowseMode) TaggedHandler.getInstance().target;
            if (browseMode == BrowseMode.FAVORITE_LIST) {
                ExecutorHub.postOnMainThread(new DispatchTask(this, 29));
            } else if (browseMode == BrowseMode.ADD_TO_MY_TRIP || browseMode == BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
                NavigationHelper.openItinerary(this, true);
            } else if (browseMode == BrowseMode.ACCOMMODATION_GENIUS) {
                ItineraryGeniusActivity.startGenius(this);
            } else if (browseMode == BrowseMode.ACCOMMODATION) {
                ItineraryActivity.startItinerary(this, true);
            } else {
                GuideActivity.launchGuide(this);
            }
        }
    }

    @Override
    public final Fragment createFragment() {
        return new GuideListFragment();
    }
}
