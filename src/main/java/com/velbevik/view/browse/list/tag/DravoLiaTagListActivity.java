/*
 * Tag list screen that shows a KeyTagFragment as its content and sends back presses to the guide
 * screen when no browser fragment is active.
 */
package com.velbevik.view.browse.list.tag;

import androidx.fragment.app.Fragment;

import app.location2.Toggleable;

import com.velbevik.view.browse.list.guide.BaseDravoLiaListActivity;
import com.velbevik.view.guide.GuideActivity;

import app.keytag.KeyTagFragment;

public class DravoLiaTagListActivity extends BaseDravoLiaListActivity {
    public static final int DEFAULT_REQUEST = 0;

    @Override
    public final Fragment createFragment() {
        return new KeyTagFragment();
    }

    @Override
    public final void backButton() {
        Toggleable browserFragment = this.browserFragment;
        // With no browser fragment, or a disabled one, the guide screen opens. An enabled fragment
        // makes this method do nothing.
        if (browserFragment == null || !browserFragment.isEnabled()) {
            GuideActivity.launchGuide(this);
        }
    }
}
