/*
 * Reads the "KY_TEXT" intent extra, sets the screen layout, records a screen view named "About
 * travel", and then posts a MultiTaskRunner built from that text to ExecutorHub's main-thread
 * queue; the back button only finishes the activity.
 */
package com.velbevik.view.travel.destination;

import android.content.Intent;
import android.os.Bundle;

import app.media.ExecutorHub;
import app.tasks.FileProvider2;
import app.util.Analytics2;
import app.util.MultiTaskRunner;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

@SuppressWarnings("ALL")
public class GuideAboutYourTripActivity extends BaseActivity {
    public static final int defaultCode = 0;

    @Override
    public final void backButton() {
        finish();
    }

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        /*
         * Get Intent
         */
        final Intent i = getIntent();

         /*
         * get the text to show
         */
        final String abutTripText_text = i.getStringExtra("KY_TEXT");

        setContentView(R.layout.guide_about_your_voyage);
        Analytics2.trackScreen(getApplicationContext(), "About travel");

         /*
         * Render about your trip activity
         */
        final MultiTaskRunner aboutYourTrip = new MultiTaskRunner(this, abutTripText_text, new FileProvider2(this, 26), false, 4);
        // The text reaches the runner unchecked, so it is null when the intent carries no
        // "KY_TEXT" extra.
        ExecutorHub.postOnMainThread(aboutYourTrip);
    }

}
