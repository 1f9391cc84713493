package com.velbevik.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.sync.ProgressStep;

import com.google.android.gms.location.Geofence;
import com.velbevik.dao.services.location.geofence.notification.GeofenceNotificationWorker;
import com.velbevik.workers.BaseWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place's geofence entered: a notification names the place, which is marked notified and joins the geofence list. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceAlertTest {

    @Test
    public void anEnteredPlaceFenceNotifiesThePlace() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // The selected guide's sights, their alerts on, and the user's alerts activated as the geofence settings store it.
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\", \"ZAGEOFENCEACTIVE\": 1}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZNAME\": \"Belem Tower\", \"ZSUBJECT\": 40, \"ZCITY\": 12, \"ZISACTIVE\": 1,"
                + " \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.69, \"ZLONGITUDE\": -9.21, \"ZGEOFENCE_NOTIFIED\": 0}]}", store);
        store.finishBatch();
        UserPreferences.getInstance(context).putBooleanPref("IS_GEOFENCE_ACTIVATED", true);

        // Location services tell the receiver that the place's fence (its Z_PK, as the registration names it) was entered.
        Geofence fence = new Geofence.Builder().setRequestId("1").setCircularRegion(38.69, -9.21, 100)
                .setExpirationDuration(60_000).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        Intent entered = new Intent(context, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(List.of(parcel.marshall())));
        parcel.recycle();
        context.sendBroadcast(entered);
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, GeofenceNotificationWorker.class, " "));

        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Belem Tower", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        try (Cursor place = DatabaseHelper2.getInstance(context).rawQuery("select ZGEOFENCE_NOTIFIED, ZGEOFENCE_POSITION from ZPOI where Z_PK=1", null)) {
            assertTrue(place.moveToFirst());
            assertEquals(1, place.getInt(0));
            assertTrue(place.getInt(1) > 0);
        }
    }
}
