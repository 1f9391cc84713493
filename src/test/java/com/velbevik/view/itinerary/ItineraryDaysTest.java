package com.velbevik.view.itinerary;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.poi2.Trip;

import com.ceag.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The itinerary screen: its itinerary's days, one page each. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryDaysTest {
    @Test
    public void itineraryShowsItsDays() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        FragmentActivity launched = StartApp.launch(context);
        // An itinerary of three days, as its date picker saves them.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        Trip itinerary = Trip.fetchCurrent(false, db);
        itinerary.startDate = OffsetDateTime.of(2027, 5, 1, 0, 0, 0, 0, ZoneOffset.UTC);
        itinerary.endDate = itinerary.startDate.plusDays(2);
        Trip.current = Trip.save(itinerary, true, true, db);

        ItineraryActivity.startItinerary(launched, true);
        Intent next = shadowOf(launched).getNextStartedActivity();
        ItineraryActivity screen = Robolectric.buildActivity(ItineraryActivity.class, next).setup().get();
        StartApp.settle();
        ItineraryFragment fragment = (ItineraryFragment) screen.getSupportFragmentManager().findFragmentById(R.id.itinerary_activity_fragment);
        assertEquals(3, fragment.viewPager.getAdapter().getItemCount());
    }
}
