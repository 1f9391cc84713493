package com.velbevik.view.browse.map.guide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.guide.model.GuideRowData;
import app.map.browser2.MapBrowserSkFragment;
import app.util.BoundsFactory;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.ceag.app.R;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.map.SKAnnotation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The places of a guide's subject are browsed on the offline map. */
@RunWith(RobolectricTestRunner.class)
public class MapBrowseTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void subjectsPlacesAreShownOnTheOfflineMap() throws Exception {
        GuideActivity home = openGuideHome(standIn, guide("", ""));
        // The guide home's Sights row, then its list's map button.
        Activity list = tapRow(home, "Sights");
        assertEquals(DravoLiaListActivity.class, list.getClass());
        list.findViewById(R.id.mapBtn).performClick();
        StartApp.settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DravoLiaMapActivity.class.getName(), next.getComponent().getClassName());
        Activity map = Robolectric.buildActivity(DravoLiaMapActivity.class, next).setup().get();
        StartApp.settle();

        assertEquals(List.of(101, 102), shownPlaces(((DravoLiaMapActivity) map).getSupportFragmentManager()));
    }

    /**
     * The guide home as the traveller opens it: signed in, reading in English where she lets the app know her
     * position, her trip to Lisbon (its offline map with it) picked in the trip list, and its destination's row tapped
     * on its screen, which downloads from the stand-in the guide (its data file given) and opens its home.
     */
    public static GuideActivity openGuideHome(StandIn standIn, String guide) throws Exception {
        LocalDate start = LocalDate.now();
        String files = standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Lisbon trip\","
                + " \"start_date\": \"" + start + "\", \"end_date\": \"" + start.plusDays(3) + "\", \"voyage_items\": [{\"id\": 41,"
                + " \"position\": 0, \"destinations\": {\"id\": 51, \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\","
                + " \"guide_name\": \"Lisbon\", \"zentatec_packages\": {\"lisbon\": 1}, \"start_date\": \"" + start + "T10:00:00Z\","
                + " \"end_date\": \"" + start.plusDays(3) + "T10:00:00Z\"}}]}]").url() + "/Guides_data_android/lisbon/";
        standIn.write("ios.container.data.preview/export/v2/download_index/lisbon.json", "{\"timestamp\": 1700000000,"
                + " \"main\": {\"url\": \"" + files + "main.json\", \"timestamp\": 1700000001}}");
        standIn.write("Guides_data_android/lisbon/main.json", guide);
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        UserPreferences.applyLocale(Locale.ENGLISH, context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The app's own data and the guide's other parts (products, maps, e-book, metro, weather, pictures) are on the
        // device already, the offline map's data too.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSql("INSERT INTO ZDATADOWNLOAD (ZTIMESTAMP, ZFILE, ZSKU) VALUES (1, 'index', 'ceag_app')", new String[0]);
        db.execSql("INSERT INTO ZGUIDE (ZIDMTRIP, ZSKU, ZGUIDETYPE, ZLANGUAGECONF) VALUES (1, 'ceag_app', 'app', 1)", new String[0]);
        db.execSql("INSERT INTO ZLANGUAGECONFITEM (ZIDMTRIP, ZLANGUAGECONF, ZLANGUAGE, ZDEFAULTLANGUAGE) VALUES (1, 1, 1, 1)", new String[0]);
        db.execSql("INSERT INTO ZLANGUAGE (ZIDMTRIP, ZCODE, ZUSERLANGUAGE) VALUES (1, 'en', 1)", new String[0]);
        for (String file : new String[]{"products", "maps", "epub", "metro", "weather", "pictures", "poi_pictures"}) {
            db.execSql("INSERT INTO ZDATADOWNLOAD (ZTIMESTAMP, ZFILE, ZSKU) VALUES (1, ?, 'lisbon')", new String[]{file});
        }
        offlineMap(context);
        FragmentActivity trip = StartApp.openTrip(context);
        RecyclerView tripRows = trip.findViewById(R.id.recyclerViewList);
        for (int i = 0; i < tripRows.getChildCount(); i++) {
            if (StartApp.texts(tripRows.getChildAt(i)).contains("Lisbon centre")) {
                tripRows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, DownloadWorker.class, "lisbon"));
        Intent next;
        do {
            next = shadowOf(trip).getNextStartedActivity();
        } while (next != null && !GuideActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        GuideActivity home = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        StartApp.settle();
        return home;
    }

    /** The guide home's row of that title tapped, once its rows show; the screen it opens. */
    public static Activity tapRow(GuideActivity home, String title) throws Exception {
        GuideActivityFragment guide = StartApp.find(home.getSupportFragmentManager(), GuideActivityFragment.class);
        int row = -1;
        long end = System.currentTimeMillis() + 20_000;
        while (row < 0 && System.currentTimeMillis() < end) {
            StartApp.settle();
            for (int i = 0; i < guide.adapter.getItemCount(); i++) {
                if (title.equals(((GuideRowData) guide.adapter.getItemAt(i)).title)) {
                    row = i;
                }
            }
        }
        guide.recyclerView.scrollToPosition(row);
        StartApp.settle();
        guide.recyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        StartApp.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        StartApp.settle();
        return opened;
    }

    /**
     * A guide data file: the selected guide (Lisbon, its box and map package, its home's Sights row) with two sights and a
     * restaurant, and the places (", {...}") and tables of rows (", TABLE: [...]") given.
     */
    public static String guide(String places, String rows) {
        return "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8, \"ZSCREENITEMCONF\": 3}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 9, \"ZMODELTYPE\": \"guide\", \"ZMODELID\": 5, \"ZMAPPACKAGE\": \"lisbon\", \"ZMINLATITUDE\": 38.5,"
                + " \"ZMAXLATITUDE\": 38.9, \"ZMINLONGITUDE\": -9.4, \"ZMAXLONGITUDE\": -8.9, \"ZMINZOOM\": 12, \"ZMAXZOOM\": 18}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"},"
                + " {\"ZIDMTRIP\": 41, \"ZTYPE\": \"restaurant\", \"ZISACTIVE\": 1, \"ZNAME\": \"Restaurants\"},"
                + " {\"ZIDMTRIP\": 42, \"ZTYPE\": \"hotel\", \"ZISACTIVE\": 1, \"ZNAME\": \"Hotels\"}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 70, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40, \"ZSECTION\": 0, \"ZPOSITION\": 0}],"
                + " \"ZPOI\": [" + place(101, 40) + ", " + place(102, 40) + ", " + place(103, 41) + places + "]" + rows + "}";
    }

    /** The ids (in the guide's data) of the places that the offline map of the screen shows. */
    public static List<Integer> shownPlaces(FragmentManager screen) {
        MapBrowserSkFragment browser = StartApp.find(screen, MapBrowserSkFragment.class);
        assertNotNull(browser);
        List<Integer> shown = new ArrayList<>();
        for (SKAnnotation annotation : ((SKMapSurfaceViewIMap) browser.mapView).getAllAnnotations()) {
            // The annotation's place by its row (Z_PK), named by its id in the guide's data.
            try (Cursor place = DatabaseHelper2.getInstance(browser.getContext()).rawQuery("SELECT ZIDMTRIP FROM ZPOI WHERE Z_PK = ?",
                    new String[]{String.valueOf(annotation.b)})) {
                shown.add(place.moveToFirst() ? place.getInt(0) : -annotation.b);
            }
        }
        return shown;
    }

    private static String place(int id, int subject) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZNAME\": \"Place " + id + "\", \"ZSUBJECT\": " + subject + ", \"ZCITY\": 12,"
                + " \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.7, \"ZLONGITUDE\": -9.15}";
    }

    /** The offline map's own data, as the app unpacks it on first use, and the guide's map package, downloaded. */
    private static void offlineMap(Application context) throws Exception {
        String dir = BoundsFactory.getMapDataPath(context);
        new File(dir).mkdirs();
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
        for (String extension : SKFileManager.PACKAGE_EXTENSIONS) {
            new File(BoundsFactory.getPackagesPath(context), "lisbon" + extension).createNewFile();
        }
    }
}
