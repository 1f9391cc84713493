/*
 * Opens a check-in list screen that hosts a CheckInListFragment in the container set up by the
 * base list activity. The fragment gets the first chance at a back press; otherwise a DispatchTask
 * with code 6 is posted to the main thread.
 */
package com.velbevik.view.browse.list.checkin;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.location2.Toggleable;

import checkin.CheckInListFragment;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;

import app.media.ExecutorHub;

import app.journal3.DispatchTask;

import app.guide.util.GuideDataUtils;

import app.nav.NavigationHelper;

public class DravoLiaCheckInListActivity extends BaseDravoLiaListActivity {

    /**
     * Returns without navigating if the given activity is already finished, so no new screen is
     * started from a closing one.
     */
    public static void openCheckInList(FragmentActivity activity) {
        if (GuideDataUtils.isActivityFinished(activity)) {
            return;
        }
        NavigationHelper.startActivityOf(activity, DravoLiaCheckInListActivity.class, true);
    }

    @Override
    public final void backButton() {
        Toggleable browser = browserFragment;
        // If isEnabled returns true, the fragment has handled the press and nothing is posted. A
        // null fragment, as after onDestroy, falls through.
        if (browser == null || !browser.isEnabled()) {
            ExecutorHub.postOnMainThread(new DispatchTask(this, 6));
        }
    }

    @Override
    public final String getScreenName() {
        return "Browse-check-in";
    }

    @Override
    public final Fragment createFragment() {
        return new CheckInListFragment();
    }
}
