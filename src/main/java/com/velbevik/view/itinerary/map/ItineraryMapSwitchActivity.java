/*
 * Variant of the itinerary map screen with its own layout and navigation. The parent stores
 * IS_MAP_MODE as false for it, and its subject key is named after ItineraryMapActivity. Back
 * clears the stored keys and opens either the map or the trip order dialog, depending on
 * tripState.
 */
package com.velbevik.view.itinerary.map;

import app.media.BasePlayer;

import app.account.UserPreferences;

import app.nav.NavigationHelper;

import app.shape.AppInfo;

import app.trip.order.TripOrderDialog;

public class ItineraryMapSwitchActivity extends ItineraryMapActivity {

    public static final int SWITCH_DEFAULT = 0;

    // ---- Overrides ----

    @Override
    public final void backButton() {
        BasePlayer pref = UserPreferences.getInstance(getApplicationContext());
        String poiKey = getPoiKey();
        String subjektKey = getSubjectKey();
        String name = ItineraryMapActivity.class.getName();
        AppInfo.getInstance(getApplicationContext());
        // Built the same way as SuggestedItineraryActivity.getCurrentSelectionKey, but with
        // ItineraryMapActivity's name.
        String extraKey = "current_selection_" + name + "_" + AppInfo.keySuffix;
        // Leaving clears the POI, subject and selection keys. Example extra key:
        // "current_selection_com.velbevik.view.itinerary.map.ItineraryMapActivity_" followed by the
        // suffix.
        pref.removeKeys(new String[]{poiKey, subjektKey, extraKey});

        // The dialog opens only when tripState exists with both dates set and hasVisit true; a
        // null trip or any missing date goes to the map.
        if (tripState == null || tripState.endDate == null ||
                tripState.startDate == null || !tripState.hasVisit) {
            NavigationHelper.openMapAsync(this);
        } else {
            TripOrderDialog.showDialog(this);
        }
    }

    @Override
    public final Class getActivityClass() {
        // Changes the parent's getSubjectKey to use ItineraryMapActivity's name instead of
        // ItineraryActivity's.
        return ItineraryMapActivity.class;
    }

    @Override
    public final int getLayoutId() {
        return com.ceag.app.R.layout.itinerary_map_switch_activity;
    }

    @Override
    public final void openItinerary() {
        // Opens the trip order dialog instead of starting ItineraryActivity.
        TripOrderDialog.showDialog(this);
    }
}
