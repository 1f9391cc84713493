package com.velbevik.receiver;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.guide.list.GeofenceRowHolder;
import app.guide.model.GuideRowData;

import com.ceag.app.R;
import com.google.android.gms.location.Geofence;
import com.velbevik.dao.services.location.geofence.notification.GeofenceNotificationWorker;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.location.POIGeofenceLocationWorker;

import geofence.GeofenceSettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.ShadowLocationServices;
import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A place's geofence entered: a notification names the place, which is marked notified and joins the geofence list; a
 * subject tapped in the alerts' settings turns its alert off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceAlertTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void anEnteredPlaceFenceNotifiesThePlace() throws Exception {
        // The guide's sights alert when near; its home has the alerts card.
        GuideActivityFragment guide = StartApp.find(MapBrowseTest.openGuideHome(standIn, "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZSUBJECTCONF\": 8, \"ZSCREENITEMCONF\": 3}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\", \"ZAGEOFENCEACTIVE\": 1}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 90, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40, \"ZSECTION\": 0, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 91, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 70, \"ZSECTION\": 1, \"ZPOSITION\": 0}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 70, \"ZURL\": \"mtrip://poi_tracker\", \"ZISACTIVE\": 1, \"ZNAME\": \"Alerts\"}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZNAME\": \"Belem Tower\", \"ZSUBJECT\": 40, \"ZCITY\": 12, \"ZISACTIVE\": 1,"
                + " \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.69, \"ZLONGITUDE\": -9.21, \"ZGEOFENCE_NOTIFIED\": 0}]}").getSupportFragmentManager(),
                GuideActivityFragment.class);
        // The user, in Lisbon, lets the app use her position in the background too.
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MapBrowseTest.standInLisbon(context);

        // The alerts card's switch opens their settings, whose Save turns them on; the device runs the registration.
        int card = -1;
        for (long end = System.currentTimeMillis() + 20_000; card < 0 && System.currentTimeMillis() < end; StartApp.settle()) {
            for (int i = 0; i < guide.adapter.getItemCount(); i++) {
                card = "Alerts".equals(((GuideRowData) guide.adapter.getItemAt(i)).title) ? i : card;
            }
        }
        guide.recyclerView.scrollToPosition(card);
        StartApp.settle();
        ((GeofenceRowHolder) guide.recyclerView.findViewHolderForAdapterPosition(card)).toggle.performClick();
        StartApp.settle();
        GeofenceSettingsFragment settings = StartApp.find(guide.getChildFragmentManager(), GeofenceSettingsFragment.class);
        // The Sights row tapped turns its alert off, stored, and Save, with no alert on, is disabled; tapped again, on.
        View sights = ((RecyclerView) settings.requireView().findViewById(R.id.recyclerViewList)).getChildAt(0);
        for (int alert : new int[]{0, 1}) {
            sights.performClick();
            StartApp.settle();
            try (Cursor subject = DatabaseHelper2.getInstance(context).rawQuery("select ZAGEOFENCEACTIVE from ZSUBJECT where ZIDMTRIP=40", null)) {
                assertTrue(subject.moveToFirst());
                assertEquals(alert, subject.getInt(0));
            }
            assertEquals(alert == 1, ((CheckBox) sights.findViewById(R.id.itemCB)).isChecked());
            assertEquals(alert == 1, settings.saveButton.isEnabled());
        }
        settings.saveButton.performClick();
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, POIGeofenceLocationWorker.class, " "));
        String place;
        try (Cursor row = DatabaseHelper2.getInstance(context).rawQuery("select Z_PK from ZPOI where ZIDMTRIP=101", null)) {
            assertTrue(row.moveToFirst());
            place = row.getString(0);
        }
        assertEquals(List.of(place), new ArrayList<>(ShadowLocationServices.fences.keySet()));

        // Location services send the fence's entry to the intent that it was registered with.
        Geofence fence = new Geofence.Builder().setRequestId(place).setCircularRegion(38.69, -9.21, 100)
                .setExpirationDuration(60_000).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        Intent entered = new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(List.of(parcel.marshall())));
        parcel.recycle();
        ShadowLocationServices.fences.get(place).send(context, 0, entered);
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, GeofenceNotificationWorker.class, " "));

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Belem Tower", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        try (Cursor row = DatabaseHelper2.getInstance(context).rawQuery("select ZGEOFENCE_NOTIFIED, ZGEOFENCE_POSITION from ZPOI where Z_PK=?",
                new String[]{place})) {
            assertTrue(row.moveToFirst());
            assertEquals(1, row.getInt(0));
            assertTrue(row.getInt(1) > 0);
        }
    }
}
