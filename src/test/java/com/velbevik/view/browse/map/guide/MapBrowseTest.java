package com.velbevik.view.browse.map.guide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.account.UserPreferences;
import app.browse.BrowseMode;
import app.database.GuideDataStore;
import app.map.browser2.MapBrowserSkFragment;
import app.sync.ProgressStep;
import app.util.BoundsFactory;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.map.SKAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The places of a guide's subject are browsed on the offline map. */
@RunWith(RobolectricTestRunner.class)
public class MapBrowseTest {

    @Test
    public void subjectsPlacesAreShownOnTheOfflineMap() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        // The user reads the guides in English and lets the app know where she is.
        UserPreferences.applyLocale(Locale.ENGLISH, context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The selected guide (Lisbon, its box on the map) with two sights and a restaurant, stored as a guide data file is.
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 9, \"ZMODELTYPE\": \"guide\", \"ZMODELID\": 5, \"ZMINLATITUDE\": 38.5,"
                + " \"ZMAXLATITUDE\": 38.9, \"ZMINLONGITUDE\": -9.4, \"ZMAXLONGITUDE\": -8.9, \"ZMINZOOM\": 12, \"ZMAXZOOM\": 18}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"},"
                + " {\"ZIDMTRIP\": 41, \"ZTYPE\": \"restaurant\", \"ZISACTIVE\": 1, \"ZNAME\": \"Restaurants\"}],"
                + " \"ZPOI\": [" + place(101, 40) + ", " + place(102, 40) + ", " + place(103, 41) + "]}", store);
        store.finishBatch();
        new File(BoundsFactory.getMapDataPath(context)).mkdirs();
        preinstalledMaps(BoundsFactory.getMapDataPath(context));

        // The sights' list, then their map, as the list screen opens it.
        DravoLiaListActivity.openGuideList(40, BrowseMode.GUIDE, splash);
        Activity map = Robolectric.buildActivity(DravoLiaMapActivity.class, new Intent(context, DravoLiaMapActivity.class)).setup().get();
        StartApp.settle();

        MapBrowserSkFragment browser = StartApp.find(((DravoLiaMapActivity) map).getSupportFragmentManager(), MapBrowserSkFragment.class);
        assertNotNull(browser);
        List<Integer> shown = new ArrayList<>();
        for (SKAnnotation annotation : ((SKMapSurfaceViewIMap) browser.mapView).getAllAnnotations()) {
            shown.add(annotation.b);
        }
        assertEquals(List.of(1, 2), shown);
    }

    private static String place(int id, int subject) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZNAME\": \"Place " + id + "\", \"ZSUBJECT\": " + subject + ", \"ZCITY\": 12,"
                + " \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.7, \"ZLONGITUDE\": -9.15}";
    }

    /** The offline map's own data, as the app unpacks it on first use. */
    private static void preinstalledMaps(String dir) throws Exception {
        for (String folder : new String[]{"PreinstalledMaps/v1", ".Routing", ".Shaders", ".Common", "Maps/v1/20150413/meta",
                "Maps/v1/20150413/cache"}) {
            new File(dir, folder).mkdirs();
        }
        new File(dir, "PreinstalledMaps/v1/version3_android_3_1_https.txt").createNewFile();
        for (String meta : SKFileManager.getSkMetaFiles()) {
            new File(dir, "Maps/v1/20150413/meta/" + meta).createNewFile();
        }
        for (String misc : SKFileManager.getSkMiscFiles()) {
            new File(dir, "Maps/v1/20150413/cache/" + misc).createNewFile();
        }
    }
}
