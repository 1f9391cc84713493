package com.velbevik.ar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import app.account.UserPreferences;
import app.database.GuideDataStore;
import app.sync.ProgressStep;
import app.target.ArItem;
import app.ui.util.ItemRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The augmented-reality view: it follows the compass and shows the subject's places near the user. */
@RunWith(RobolectricTestRunner.class)
public class ArPlacesTest {

    @Test
    public void placesNearTheUserAreShown() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        // The user reads the guides in English, lets the app know where she is, and stands in Lisbon.
        UserPreferences.applyLocale(Locale.ENGLISH, context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.7);
        here.setLongitude(-9.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        SensorManager sensors = context.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // The selected guide's sights: one 300 m away, one 11 km away.
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 1}],"
                + " \"ZPOI\": [" + place(101, "Near Tower", 38.7027) + ", " + place(102, "Far Castle", 38.8) + "]}", store);
        store.finishBatch();

        // The screen, as the guide screen opens it once it has a position.
        Activity ar = Robolectric.buildActivity(AugmentedRealityActivity.class, new Intent(context, AugmentedRealityActivity.class))
                .setup().get();
        StartApp.settle();

        assertTrue(shadowOf(sensors).hasListener((AugmentedRealityActivity) ar));
        List<String> shown = new ArrayList<>();
        for (Object item : ItemRegistry.items) {
            shown.add(((ArItem) item).name);
        }
        assertEquals(List.of("Near Tower"), shown);
    }

    private static String place(int id, String name, double latitude) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZNAME\": \"" + name + "\", \"ZSUBJECT\": 40, \"ZCITY\": 12,"
                + " \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": " + latitude + ", \"ZLONGITUDE\": -9.15}";
    }
}
