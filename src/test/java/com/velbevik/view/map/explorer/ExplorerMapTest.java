package com.velbevik.view.map.explorer;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;


import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.guide.util.AppPaths;
import app.map.browser2.MapBrowserSkFragment;
import app.map.subject.MapSubjectFragment;
import app.poi2.Trip;
import app.poi2.VisitQueries;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.settings.TransportMapActivity;
import com.zentatec.ngx.map.SKScreenPoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nearby.NearbyMapDialog;
import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The explorer map, opened from the places around the traveller on her trip's guide home: the places of the
 * categories it shows, a tapped place's balloon, its categories dialog, its focus on the trip's accommodation and its
 * transport map.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerMapTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theCategoriesPlacesAreShownAndItsButtonsWork() throws Exception {
        // The trip's guide: the categories its map shows (the sights, not the restaurants or the hotels), a hotel
        // and the night, an accommodation's period.
        GuideActivity home = MapBrowseTest.openGuideHome(standIn, MapBrowseTest.guide(", {\"ZIDMTRIP\": 104, \"ZIDSHARE\": 0,"
                + " \"ZIDLOCAL\": \"\", \"ZNAME\": \"Hotel Tejo\", \"ZSUBJECT\": 42, \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0,"
                + " \"ZLATITUDE\": 38.7003, \"ZLONGITUDE\": -9.1503}",
                ", \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 1},"
                + " {\"ZIDMTRIP\": 81, \"ZSUBJECT\": 41, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 0},"
                + " {\"ZIDMTRIP\": 82, \"ZSUBJECT\": 42, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 0}],"
                + " \"ZPERIODTYPE\": [{\"ZIDMTRIP\": 6, \"ZNAME\": \"Night\", \"ZISACCOMMODATION\": 1}]"));
        Application context = RuntimeEnvironment.getApplication();
        // The city's metro routes, downloaded.
        File routes = new File(AppPaths.getInstance(context).getRoutePath("lisbon"), "r_db");
        routes.getParentFile().mkdirs();
        Files.write(routes.toPath(), new byte[]{1});
        // The hotel, the traveller's stay of the first night, as a place page's Add to itinerary keeps it.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        try (Cursor hotel = db.rawQuery("SELECT Z_PK FROM ZPOI WHERE ZIDMTRIP = 104", new String[0])) {
            hotel.moveToFirst();
            VisitQueries.addVisitAtEnd(hotel.getInt(0), 1, 6, Trip.fetchCurrent(true, db).pk, true, db);
        }
        // The traveller stands by the sights: the guide home's Around me, then the map button of the places around her.
        MapBrowseTest.standInLisbon(context);
        home.findViewById(R.id.nearByBtn).performClick();
        StartApp.settle();
        NearbyMapDialog around = StartApp.find(home.getSupportFragmentManager(), NearbyMapDialog.class);
        around.requireView().findViewById(R.id.mapBtn).performClick();
        StartApp.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ExplorerMapActivity.class.getName(), next.getComponent().getClassName());
        ExplorerMapActivity map = Robolectric.buildActivity(ExplorerMapActivity.class, next).setup().get();
        StartApp.settle();

        assertEquals(List.of(101, 102), MapBrowseTest.shownPlaces(map.getSupportFragmentManager()));
        // A place's annotation tapped: the balloon over the map shows its name, standing over the annotation.
        assertEquals("Place 102", MapBrowseTest.tapPlace(map.getSupportFragmentManager(), 102));
        MapBrowserSkFragment browser = StartApp.find(map.getSupportFragmentManager(), MapBrowserSkFragment.class);
        SKMapSurfaceViewIMap offline = (SKMapSurfaceViewIMap) browser.mapView;
        SKScreenPoint point = offline.coordinateToPoint(offline.getAllAnnotations().get(1).e);
        int[] surface = new int[2];
        int[] balloon = new int[2];
        offline.getLocationInWindow(surface);
        browser.balloonView.getLocationInWindow(balloon);
        float x = surface[0] + point.a;
        assertTrue(balloon[1] + browser.balloonView.getHeight() <= Math.round(surface[1] + point.b)
                && balloon[0] <= x && x <= balloon[0] + browser.balloonView.getWidth());
        map.findViewById(R.id.displayOptionMapBtn).performClick();
        StartApp.settle();
        assertNotNull(StartApp.find(map.getSupportFragmentManager(), MapSubjectFragment.class));
        // The map moved to the sights, the accommodation button centres it on the hotel again.
        offline.centerOn(new GeoPoint(38.7, -9.15));
        View focus = map.findViewById(R.id.focusOnAccommodationBtn);
        assertEquals(View.VISIBLE, focus.getVisibility());
        focus.performClick();
        StartApp.settle();
        assertEquals(38.7003, offline.getCenterPoint().latitude, 1e-6);
        assertEquals(-9.1503, offline.getCenterPoint().longitude, 1e-6);
        map.findViewById(R.id.metroMapBtn).performClick();
        StartApp.settle();
        assertEquals(TransportMapActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }
}
