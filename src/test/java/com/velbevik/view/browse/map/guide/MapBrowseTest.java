package com.velbevik.view.browse.map.guide;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.guide.poi.PoiDetailFragment;
import app.map.browser2.MapBrowserSkFragment;
import app.util.BoundsFactory;

import com.velbevik.map.SKMapSurfaceViewIMap;
import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.guide.GuideHomeTest;
import com.zentatec.ngx.SKFileManager;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKScreenPoint;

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
    public void subjectsPlacesAreShownOnTheOfflineMapAndItsPager() throws Exception {
        // The sights, of the guide's subjects: two where the traveller stands, the cathedral a little way north-east.
        GuideActivity home = openGuideHome(standIn, guide(", {\"ZIDMTRIP\": 105, \"ZNAME\": \"Se Cathedral\", \"ZSUBJECT\": 40,"
                + " \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.7097, \"ZLONGITUDE\": -9.1336}",
                ", \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8}]"));
        // The guide home's Sights row, then its list's map button.
        Activity list = GuideHomeTest.openRow(StartApp.find(home.getSupportFragmentManager(), GuideActivityFragment.class), "Sights");
        list.findViewById(R.id.mapBtn).performClick();
        StartApp.settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DravoLiaMapActivity.class.getName(), next.getComponent().getClassName());
        DravoLiaMapActivity map = Robolectric.buildActivity(DravoLiaMapActivity.class, next).setup().get();
        StartApp.settle();

        assertEquals(List.of(101, 102, 105), shownPlaces(map.getSupportFragmentManager()));
        // The pager over the map: a card a sight, each showing its place's name.
        List<String> cards = new ArrayList<>();
        for (int page = 0; page < map.pagerAdapter.getItemCount(); page++) {
            map.viewPager.setCurrentItem(page, false);
            StartApp.settle();
            cards.add(card(map));
        }
        assertEquals(List.of("Place 101", "Place 102", "Se Cathedral"), cards);

        // Back on the first card, the cathedral's annotation tapped: the pager turns to its card, and the balloon over the
        // map shows its name.
        map.viewPager.setCurrentItem(0, false);
        StartApp.settle();
        assertEquals("Se Cathedral", tapPlace(map.getSupportFragmentManager(), 105));
        assertEquals("Se Cathedral", card(map));
        // Her first swipe of the cards after the tap, back to the second sight: its position is the stored one.
        ViewPager2 pager = map.viewPager;
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        StartApp.settle();
        assertEquals("Place 102", card(map));
        assertEquals(1, UserPreferences.getCurrentDirection(map));
        // The card's add button is a button's size, not the card's width.
        View add = null;
        for (Fragment page : map.getSupportFragmentManager().getFragments()) {
            if (page instanceof PoiDetailFragment && ((PoiDetailFragment) page).index == pager.getCurrentItem()) {
                add = page.requireView().findViewById(R.id.addToPoiListTB);
            }
        }
        assertEquals(Math.round(48 * map.getResources().getDisplayMetrics().density), add.getWidth());
    }

    /** The place's annotation on the screen's offline map tapped; the name that the balloon over the map shows, or null. */
    public static String tapPlace(FragmentManager screen, int place) throws InterruptedException {
        MapBrowserSkFragment browser = StartApp.find(screen, MapBrowserSkFragment.class);
        SKMapSurfaceViewIMap offline = (SKMapSurfaceViewIMap) browser.mapView;
        SKScreenPoint point = offline.coordinateToPoint(offline.getAllAnnotations().get(shownPlaces(screen).indexOf(place)).e);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            offline.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.a, point.b, 0));
        }
        StartApp.settle();
        TextView name = browser.balloonView.findViewById(R.id.balloonTitleTV);
        return browser.balloonView.getVisibility() == View.VISIBLE && name != null ? name.getText().toString() : null;
    }

    /** The name on the pager's card that shows. */
    private static String card(DravoLiaMapActivity map) {
        for (Fragment page : map.getSupportFragmentManager().getFragments()) {
            if (page instanceof PoiDetailFragment && ((PoiDetailFragment) page).index == map.viewPager.getCurrentItem()) {
                return ((PoiDetailFragment) page).titleView.getText().toString();
            }
        }
        return null;
    }

    /**
     * The guide home as the traveller opens it from the launcher (GuideHomeTest.tripGuide), letting the app know her
     * position, her trip to Lisbon starting today with its offline map on the device, the guide's data file given.
     */
    public static GuideActivity openGuideHome(StandIn standIn, String guide) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        offlineMap(context);
        LocalDate start = LocalDate.now();
        return (GuideActivity) GuideHomeTest.openGuideHome(GuideHomeTest.tripGuide(standIn, "[" + StandIn.ANN + "]",
                "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Lisbon trip\", \"start_date\": \"" + start + "\", \"end_date\": \""
                + start.plusDays(3) + "\", \"voyage_items\": [{\"id\": 41, \"position\": 0, \"destinations\": {\"id\": 51,"
                + " \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\","
                + " \"zentatec_packages\": {\"lisbon\": 1}, \"start_date\": \"" + start + "T10:00:00Z\", \"end_date\": \""
                + start.plusDays(3) + "T10:00:00Z\"}}]}]", guide)).requireActivity();
    }

    /** The device's last GPS fix: the traveller stands in Lisbon, by the guide's sights. */
    public static void standInLisbon(Application context) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.7);
        here.setLongitude(-9.15);
        here.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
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
    public static void offlineMap(Application context) throws Exception {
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
