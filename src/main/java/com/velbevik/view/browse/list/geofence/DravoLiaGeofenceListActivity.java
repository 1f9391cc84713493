/*
 * Hosts a GeofenceBrowserFragment under the screen name Browse-geofence. A back press the fragment
 * does not consume posts DispatchTask code 25 to the main thread.
 */
package com.velbevik.view.browse.list.geofence;

import androidx.fragment.app.Fragment;

import app.location2.Toggleable;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;

import app.media.ExecutorHub;

import app.journal3.DispatchTask;

import app.geofence.GeofenceBrowserFragment;

public class DravoLiaGeofenceListActivity extends BaseDravoLiaListActivity {

    @Override
    public final void backButton() {
        Toggleable browser = this.browserFragment;
        // A null fragment reference, as after onDestroy, is treated like an unhandled press.
        if (browser == null || !browser.isEnabled()) {
            ExecutorHub.postOnMainThread(new DispatchTask(this, 25));
        }
    }

    @Override
    public final String getScreenName() {
        return "Browse-geofence";
    }

    @Override
    public final Fragment createFragment() {
        return new GeofenceBrowserFragment();
    }
}
