/*
 * Hosts the guide screen. launchGuide opens it unless the calling activity is already finished,
 * and creation logs a screen view under the name returned by getScreenName before the layout is
 * set. Back navigation goes to TripEntryActivity, and a network retry posts an ActionTask on the
 * callback thread. A result for request code 309 makes the activity-scoped ItineraryViewModel
 * refresh.
 */
package com.velbevik.view.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.media.ExecutorHub;

import app.guide.util.GuideDataUtils;

import itinerary.ItineraryViewModel;

import app.nav.ActionTask;
import app.nav.NavigationHelper;

import app.util.Analytics2;

public class GuideActivity extends BaseActivity {

    /**
     * A finished activity returns early, so no start is tried from an activity that is already
     * going away.
     */
    public static void launchGuide(Activity activity) {
        if (GuideDataUtils.isActivityFinished(activity)) {
            return;
        }
        NavigationHelper.startActivityOf(activity, GuideActivity.class, true);
    }

    @Override
    public void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // Read through getScreenName so the tracked name is always the one the override returns,
        // here "Guide".
        final String screenName = getScreenName();
        Context context = getApplicationContext();
        Analytics2.trackScreen(context, screenName);
        setContentView(R.layout.guide_activity);
    }

    /**
     * Replaces the default back behaviour by opening TripEntryActivity.
     */
    @Override
    public void backButton() {
        TripEntryActivity.open(this, true, false);
    }

    @Override
    public void onTryNetworkAgain() {
        ExecutorHub.postOnCallbackThread(new ActionTask(6, this));
    }

    @Override
    public String getScreenName() {
        return "Guide";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result other than 309 goes only to super.
        boolean backFromSubAct = requestCode == 309;
        if (!backFromSubAct) {
            return;
        }
        // Uses the same helper and activity scope that GuideActivityFragment uses to get its
        // ItineraryViewModel.
        ItineraryViewModel viewModel = (ItineraryViewModel) GuideDataUtils.getViewModelForActivity(ItineraryViewModel.class, this);
        viewModel.refresh();
    }
}
