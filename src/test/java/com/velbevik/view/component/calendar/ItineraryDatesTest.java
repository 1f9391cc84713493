package com.velbevik.view.component.calendar;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ceag.app.R;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.velbevik.view.GuideContainerSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.cached.AdManager;
import app.database.DatabaseHelper2;
import app.poi2.Trip;
import app.time.TimeUtils;
import app.ui.itinerary.CreateItineraryDialog;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The itinerary's dates: the range confirmed in the date fragment's picker is stored on the current trip. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryDatesTest {

    @Test
    public void confirmedRangeBecomesTheTripsDates() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        // The launcher's splash sets up the app database.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        assertNull(Trip.fetchCurrent(false, db).startDate);

        // The screen's current trip, as the trip screens load it; it has no dates, so a place's
        // itinerary button asks for them.
        AdManager.loadIfAbsent(activity);
        StartApp.settle();
        CreateItineraryDialog.show8(activity.getSupportFragmentManager());
        StartApp.settle();
        CreateItineraryDialog dialog = (CreateItineraryDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(CreateItineraryDialog.class.toString());
        CreateItineraryTowDateFragment dates = (CreateItineraryTowDateFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.dateRangeContainer);
        dates.getView().findViewById(R.id.dateTripArrivalLL).performClick();
        StartApp.settle();
        MaterialDatePicker<?> picker = null;
        for (Fragment fragment : dates.getChildFragmentManager().getFragments()) {
            if (fragment instanceof MaterialDatePicker) {
                picker = (MaterialDatePicker<?>) fragment;
            }
        }
        // The picker offers today to two days later; the user confirms that range and creates the itinerary.
        picker.requireDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        StartApp.settle();
        dialog.getView().findViewById(R.id.createBtn).performClick();
        StartApp.settle();

        try (Cursor row = db.rawQuery("SELECT ZSTARTDATE, ZENDDATE FROM ZTRIP WHERE Z_PK = ?",
                new String[]{String.valueOf(dialog.trip.pk)})) {
            row.moveToFirst();
            assertEquals(TimeUtils.startOfTodayUtc().toEpochSecond(), row.getLong(0));
            assertEquals(TimeUtils.startOfTodayUtc().plusDays(2).toEpochSecond(), row.getLong(1));
        }
    }
}
