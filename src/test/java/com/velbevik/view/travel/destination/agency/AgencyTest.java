package com.velbevik.view.travel.destination.agency;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip's agency screen (mtrip://agency_info): the agency of the trip, as the login stores it, and its phone and mail. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void agencyOfTheTripShowsAndIsCalledAndMailed() throws Exception {
        standIn.start("[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\", \"authentication_token\": \"tok-7\","
                + " \"group_infos_array\": [{\"group_id\": 12, \"name\": \"Atlantic Travel\", \"address1\": \"Rua Augusta 1\","
                + " \"city\": \"Lisbon\", \"phone\": \"+351 21 000 0000\", \"email\": \"desk@example.com\"}]}]",
                "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\", \"group_id\": 12}]");
        Application context = RuntimeEnvironment.getApplication();
        // Ann signs in with the login form, which stores her agency.
        StartApp.startWithLoginForm(context);
        // She opens her Lisbon trip from her trip list; its sync stores it: its agency is the trip's.
        FragmentActivity trip = StartApp.openTrip(context);
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        try (Cursor cursor = db.rawQuery("SELECT ZGROUPID FROM ZVOYAGE WHERE ZIDMTRIP = 31", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals(12, cursor.getInt(0));
        }

        // The trip menu's agency entry, as a tapped menu entry opens its link.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://agency_info";
        new DeepLinkHandler(entry, context).openLink(false, trip);
        StartApp.settle();
        GuideYourAgencyActivity screen = Robolectric.buildActivity(GuideYourAgencyActivity.class,
                shadowOf(trip).getNextStartedActivity()).setup().get();
        StartApp.settle();
        assertTrue(StartApp.texts(screen.agencyBinding.titleTV).contains("Atlantic Travel"));
        assertTrue(StartApp.texts(screen.agencyBinding.addressTV).get(0).contains("Rua Augusta 1"));

        ((View) screen.agencyBinding.phoneITV).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+351210000000", call.getDataString());
        ((View) screen.agencyBinding.mailITV).performClick();
        assertEquals("mailto:desk@example.com", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
