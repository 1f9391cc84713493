package com.velbevik.view.browse.map.guide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.browse.BrowseMode;
import app.database.GuideDataStore;
import app.map.browser2.MapBrowserSkFragment;
import app.sync.ProgressStep;
import app.util.BoundsFactory;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.ceag.app.R;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.map.SKAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Activity splash = startWithGuide("");
        // The sights' list as the guide screen opens it, then its map button.
        DravoLiaListActivity.openGuideList(40, BrowseMode.GUIDE, splash);
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (!DravoLiaListActivity.class.getName().equals(next.getComponent().getClassName()));
        Activity list = Robolectric.buildActivity(DravoLiaListActivity.class, next).setup().get();
        StartApp.settle();
        list.findViewById(R.id.mapBtn).performClick();
        StartApp.settle();
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(DravoLiaMapActivity.class.getName(), next.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(DravoLiaMapActivity.class, next).setup().get();
        StartApp.settle();

        assertEquals(List.of(1, 2), shownPlaces(((DravoLiaMapActivity) map).getSupportFragmentManager()));
    }

    /** The launcher started, then the guide stored (storeGuide) with the tables of rows given. Returns the launcher. */
    public static Activity startWithGuide(String rows) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        Activity splash = StartApp.launch(context);
        storeGuide(context, "", rows);
        return splash;
    }

    /**
     * The user reading in English where she lets the app know her position, and the selected guide (Lisbon, its
     * box on the map) with two sights and a restaurant, and the places (", {...}") and tables of
     * rows (", TABLE: [...]") given, stored as a guide data file is; the offline map's data in place.
     */
    public static void storeGuide(Application context, String places, String rows) throws Exception {
        UserPreferences.applyLocale(Locale.ENGLISH, context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8, \"ZSCREENITEMCONF\": 3}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 9, \"ZMODELTYPE\": \"guide\", \"ZMODELID\": 5, \"ZMINLATITUDE\": 38.5,"
                + " \"ZMAXLATITUDE\": 38.9, \"ZMINLONGITUDE\": -9.4, \"ZMAXLONGITUDE\": -8.9, \"ZMINZOOM\": 12, \"ZMAXZOOM\": 18}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"},"
                + " {\"ZIDMTRIP\": 41, \"ZTYPE\": \"restaurant\", \"ZISACTIVE\": 1, \"ZNAME\": \"Restaurants\"},"
                + " {\"ZIDMTRIP\": 42, \"ZTYPE\": \"hotel\", \"ZISACTIVE\": 1, \"ZNAME\": \"Hotels\"}],"
                + " \"ZPOI\": [" + place(101, 40) + ", " + place(102, 40) + ", " + place(103, 41) + places + "]" + rows + "}", store);
        store.finishBatch();
        new File(BoundsFactory.getMapDataPath(context)).mkdirs();
        preinstalledMaps(BoundsFactory.getMapDataPath(context));
    }

    /** The ids of the places that the offline map of the screen shows. */
    public static List<Integer> shownPlaces(FragmentManager screen) {
        MapBrowserSkFragment browser = StartApp.find(screen, MapBrowserSkFragment.class);
        assertNotNull(browser);
        List<Integer> shown = new ArrayList<>();
        for (SKAnnotation annotation : ((SKMapSurfaceViewIMap) browser.mapView).getAllAnnotations()) {
            shown.add(annotation.b);
        }
        return shown;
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
