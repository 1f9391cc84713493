/*
 * Hosts a FavoritesFragment. On a back press the fragment does not consume, it reopens the guide
 * list in GUIDE mode with the subject key that DravoLiaListActivity saved for that mode.
 */
package com.velbevik.view.browse.list.pass_tour;

import androidx.fragment.app.Fragment;

import app.shape.AppInfo;

import app.location2.Toggleable;

import app.browse.BrowseMode;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;

import app.account.UserPreferences;

import favorites.FavoritesFragment;


public class DravoLiaListPassTourActivity extends BaseDravoLiaListActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void backButton() {
        Toggleable browser = browserFragment;
        if (browser == null || !browser.isEnabled()) {
            UserPreferences userPreferences = UserPreferences.getInstance(getApplicationContext());
            BrowseMode mode = BrowseMode.GUIDE;
            String modeName = String.valueOf(mode);
            String className = DravoLiaListActivity.class.getName();
            AppInfo.getInstance(getApplicationContext());
            // Rebuilds the same key that openGuideList writes for GUIDE. If the lookup yields 0,
            // the call below still opens the list and sets the target, but skips its own write
            // because 0 is not positive.
            int intPref = userPreferences.getIntPref(DEFAULT_VALUE, "KY_CURRENT_SUBJECT_" + modeName + "_" + className + "_" + AppInfo.keySuffix);
            DravoLiaListActivity.openGuideList(intPref, mode, this);
        }
    }

    @Override
    public final String getScreenName() {
        return "Browse-pass-tour";
    }

    @Override
    public final Fragment createFragment() {
        return new FavoritesFragment();
    }
}
