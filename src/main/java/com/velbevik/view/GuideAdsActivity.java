package com.velbevik.view;

import android.os.Bundle;
import android.widget.ImageView;

import app.dispatch.TaskDispatcher;
import app.journal.ActionTask;
import app.media.ExecutorHub;

import com.ceag.app.R;

/**
 * Shows one advertising picture of the selected guide for ten seconds, then closes (started with
 * KY_AUTO_CLOSE) or moves on to the itinerary. The skip button closes it at once.
 */
public class GuideAdsActivity extends BaseActivity {
    /** The picture's view; null once the screen is destroyed. */
    public ImageView adImage;

    /** The ad shown: url, caption, affiliate id, message, POI id and guide type. */
    public String[] adData;

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.guide_ads_activity);
        adImage = findViewById(R.id.adImage);
        // Skipping moves on as the end of the ten seconds does.
        findViewById(R.id.skipAdBtn).setOnClickListener(v -> new TaskDispatcher(this, 20).run());
        // The next picture of the rotation is read off the main thread, then shown (ActionTask kind 8).
        ExecutorHub.postOnCallbackThread(new ActionTask(this, 8));
    }

    @Override
    public String getScreenName() {
        return "Ads";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adImage = null;
    }
}
