/*
 * Hosts a TagListFragment. On a back press the fragment leaves unhandled, it picks the next screen
 * from the BrowseMode in the shared TaggedHandler target, which launchers such as
 * DravoLiaListActivity.openGuideList set beforehand.
 */
package com.velbevik.view.browse.list.favorite;

import androidx.fragment.app.Fragment;

import app.location2.Toggleable;

import app.browse.BrowseMode;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

import app.media.ExecutorHub;

import app.journal3.DispatchTask;

import app.nav.NavigationHelper;

import app.ui.dispatch.TaggedHandler;

import app.taglist.TagListFragment;

public class GuideFavoriteBrowserListActivity extends BaseDravoLiaListActivity {

    /**
     * Result code passed to setResult when the mode matches none of the known branches.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void backButton() {
        Toggleable browser = this.browserFragment;
        if (browser == null || !browser.isEnabled()) {
            // The cast expects target to hold a BrowseMode or null; any other type throws
            // ClassCastException. A null target counts as GUIDE, so with nothing set the guide
            // opens.
            BrowseMode browseMode = (BrowseMode) TaggedHandler.getInstance().target;
            if (browseMode == null) {
                browseMode = BrowseMode.GUIDE;
            }
            if (browseMode == BrowseMode.FAVORITE_LIST) {
                ExecutorHub.postOnMainThread(new DispatchTask(this, 21));
            } else if (browseMode == BrowseMode.GUIDE) {
                GuideActivity.launchGuide(this);
            } else if (browseMode == BrowseMode.ADD_TO_MY_TRIP || browseMode == BrowseMode.ADD_TO_MY_TRIP_FROM_FAVORITE) {
                NavigationHelper.openItinerary(this, true);
            } else if (browseMode == BrowseMode.ACCOMMODATION_GENIUS) {
                ItineraryGeniusActivity.startGenius(this);
            } else if (browseMode == BrowseMode.ACCOMMODATION) {
                ItineraryActivity.startItinerary(this, true);
            } else {
                // Any other mode reports result 0 to the caller and closes this screen instead of
                // opening another.
                setResult(DEFAULT_VALUE);
                finish();
            }
        }
    }

    @Override
    public final Fragment createFragment() {
        return new TagListFragment();
    }
}
