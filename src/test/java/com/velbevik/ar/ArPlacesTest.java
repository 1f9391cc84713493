package com.velbevik.ar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.SensorManager;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;


import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;


import com.google.common.util.concurrent.ListenableFuture;


import app.account.UserPreferences;
import app.ar.ui.ArSettingsDialog;
import app.target.ArItem;
import app.ui.util.ItemRegistry;

import com.ceag.app.R;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The augmented-reality view: it follows the compass and shows the subject's places near the user. */
@RunWith(RobolectricTestRunner.class)
public class ArPlacesTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** The guide's restaurants, and one 400 m away. */
    private static final String RESTAURANTS = ", {\"ZIDMTRIP\": 41, \"ZTYPE\": \"restaurant\", \"ZISACTIVE\": 1, \"ZNAME\": \"Restaurants\"}";
    private static final String TASCA = ", {\"ZIDMTRIP\": 103, \"ZNAME\": \"Tasca\", \"ZSUBJECT\": 41, \"ZCITY\": 12, \"ZISACTIVE\": 1,"
            + " \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.7036, \"ZLONGITUDE\": -9.15}";

    @Test
    public void placesNearTheUserAreShown() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // The same guide as the next test's (one process keeps one database): its restaurant is not the subject shown.
        Activity ar = openAr(context, RESTAURANTS, TASCA);
        SensorManager sensors = context.getSystemService(SensorManager.class);
        assertTrue(shadowOf(sensors).hasListener((AugmentedRealityActivity) ar));
        // CameraX runs, with the back camera that the screen's preview is bound to.
        ListenableFuture<ProcessCameraProvider> camera = ProcessCameraProvider.getInstance(context);
        StartApp.settle();
        assertTrue(camera.isDone() && camera.get().hasCamera(CameraSelector.DEFAULT_BACK_CAMERA));
        assertEquals(List.of("Near Tower"), shown());
    }

    /** The settings change the distance and the subject that the view shows the places of. */
    @Test
    public void theSettingsChangeTheDistanceAndTheSubject() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        AugmentedRealityActivity ar = (AugmentedRealityActivity) openAr(context, RESTAURANTS, TASCA);
        ar.findViewById(R.id.settingsARTV).performClick();
        StartApp.settle();
        ArSettingsDialog settings = StartApp.find(ar.getSupportFragmentManager(), ArSettingsDialog.class);
        ((SeekBar) settings.requireView().findViewById(R.id.arDistanceSB)).setProgress(200);
        StartApp.settle();
        assertEquals(200, UserPreferences.getInstance(context).getIntPref(0, "com.velbevik.pref.key.ar.distance"));
        assertEquals(List.of(), shown());
        ((SeekBar) settings.requireView().findViewById(R.id.arDistanceSB)).setProgress(1000);
        ViewGroup subjects = settings.requireView().findViewById(R.id.arSubjectsLL);
        for (int i = 0; i < subjects.getChildCount(); i++) {
            if (((TextView) subjects.getChildAt(i)).getText().toString().contains("restaurant")) {
                subjects.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
        assertEquals(41, UserPreferences.getInstance(context).getIntPref(0, "com.velbevik.pref.key.ar.subject"));
        assertEquals(List.of("Tasca"), shown());
    }

    private static List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (Object item : ItemRegistry.items) {
            shown.add(((ArItem) item).name);
        }
        return shown;
    }

    /**
     * The AR screen opened from the guide home's button (MapBrowseTest.openGuideHome), the user in Lisbon, the guide's
     * sights with the subjects and places given.
     */
    private Activity openAr(Application context, String subjects, String places) throws Exception {
        // The selected guide's sights: one 300 m away, one 11 km away.
        GuideActivity home = MapBrowseTest.openGuideHome(standIn, "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"}" + subjects + "],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 1},"
                + " {\"ZIDMTRIP\": 81, \"ZSUBJECT\": 41, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 1}],"
                + " \"ZPOI\": [" + place(101, "Near Tower", 38.7027) + ", " + place(102, "Far Castle", 38.8) + places + "]}");
        // The user lets the app use the camera and stands in Lisbon.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        MapBrowseTest.standInLisbon(context);
        // The device's back camera, whose preview the screen shows, with the sizes it streams.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // The camera service's formats: 0x21 JPEG, 0x22 the preview's own, 0x23 YUV.
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(320, 240)).addOutputSize(0x22, new Size(320, 240))
                .addOutputSize(0x23, new Size(320, 240)).build());
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("0", back);
        SensorManager sensors = context.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

        // The guide home's AR button, which waits for the user's position.
        home.findViewById(R.id.augmentedRealityBtn).performClick();
        StartApp.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AugmentedRealityActivity.class.getName(), next.getComponent().getClassName());
        Activity ar = Robolectric.buildActivity(AugmentedRealityActivity.class, next).setup().get();
        StartApp.settle();
        return ar;
    }

    private static String place(int id, String name, double latitude) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZNAME\": \"" + name + "\", \"ZSUBJECT\": 40, \"ZCITY\": 12,"
                + " \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": " + latitude + ", \"ZLONGITUDE\": -9.15}";
    }
}
