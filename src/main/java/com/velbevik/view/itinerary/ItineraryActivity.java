/*
 * Shows the itinerary screen and ties the trip data it needs to the activity's lifetime.
 * startItinerary opens it unless the caller has already finished. onCreateValidate sets the
 * layout, subscribes handler to cached data through AdManager, asks for a load, binds a second
 * ItineraryActivityObserver through MediaCodecAdapter and logs the screen as "Trip". onDestroy
 * undoes both registrations before clearing the fields that name them, and back always leads to
 * the trip entry screen.
 */
package com.velbevik.view.itinerary;

import android.app.Activity;
import android.os.Bundle;

import app.util.Analytics2;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.poi2.Trip;

import app.itinerary4.ItineraryActivityObserver;

import app.guide.util.GuideDataUtils;

import app.nav.NavigationHelper;

import app.viewer.MediaCodecAdapter;

import observers.ApiResult;

import app.cached.AdManager;

public class ItineraryActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;
    public AdManager observer;
    public ItineraryActivityObserver handler = new ItineraryActivityObserver(this, 1);
    public MediaCodecAdapter subscription;
    public Trip tripState;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Nothing starts when GuideDataUtils reports the calling activity as finished; hasParent goes
     * through to NavigationHelper unchanged.
     */
    public static void startItinerary(Activity activity, boolean hasParent) {
        if (!GuideDataUtils.isActivityFinished(activity)) {
            NavigationHelper.startActivityOf(activity, ItineraryActivity.class, hasParent);
        }
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        setContentView(R.layout.itinerary_activity);

        // The returned object is kept because onDestroy needs this same observer and handler pair
        // to remove the subscription.
        observer = AdManager.observeCachedData(this.handler, this);
        // The screen's trip, which its fragment shows, is loaded when the screen opens.
        AdManager.loadIfAbsent(this);
        // The binding is kept only so onDestroy can pass it to unbindLifecycle.
        subscription = MediaCodecAdapter.bindLifecycle(new ItineraryActivityObserver(this, 0), this);

        Analytics2.logScreen(this.getApplicationContext(), "Trip");
    }

    @Override
    public final void backButton() {
        // Back opens the trip entry screen, passing true and false to TripEntryActivity.open.
        TripEntryActivity.open(this, true, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        this.tripState = null;

        // Removal must come before observer and handler are nulled, or the pair could no longer be
        // named.
        ApiResult.removeObserver(this.observer, this.handler);

        this.observer = null;
        this.handler = null;

        // Unbinding uses the handle from onCreateValidate, so it has to run before subscription is
        // cleared.
        MediaCodecAdapter.unbindLifecycle(this.subscription);

        this.subscription = null;
    }
}
