/*
 * Shows the transport map screen: it inflates the layout, records a "Subway map" screen view, and
 * posts a TransportMapLoader, given this activity, to run on the main thread. onDestroy clears
 * mapView, and back only finishes the activity.
 */
package com.velbevik.view.settings;

import app.media.ExecutorHub;

import android.os.Bundle;

import app.converter.TransportMapLoader;
import app.util.Analytics2;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class TransportMapActivity extends BaseActivity {
    public ImageViewTouch mapView;

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.guide_more_subway_activity);
        Analytics2.trackScreen(getApplicationContext(), "Subway map");
        ExecutorHub.postOnMainThread(new TransportMapLoader(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        mapView = null;
    }

    @Override
    public final void backButton() {
        this.finish();
    }
}
