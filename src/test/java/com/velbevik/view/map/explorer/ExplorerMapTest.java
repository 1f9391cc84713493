package com.velbevik.view.map.explorer;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.geo.GeoPoint;
import app.guide.util.AppPaths;
import app.map.browser2.MapBrowserSkFragment;
import app.map.subject.MapSubjectFragment;
import app.nav.NavigationHelper;
import app.poi2.Trip;
import app.poi2.VisitQueries;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.settings.TransportMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The explorer map, opened from the main trip's destination row: the places of the categories it shows, its
 * categories dialog, its focus on the trip's accommodation and its transport map.
 */
@RunWith(RobolectricTestRunner.class)
public class ExplorerMapTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theCategoriesPlacesAreShownAndItsButtonsWork() throws Exception {
        LocalDate start = LocalDate.now();
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Lisbon trip\", \"start_date\": \""
                + start + "\", \"end_date\": \"" + start.plusDays(3) + "\", \"voyage_items\": [{\"id\": 41, \"position\": 0,"
                + " \"destinations\": {\"id\": 51, \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\","
                + " \"guide_name\": \"Lisbon\", \"zentatec_packages\": {\"lisbon\": 1}, \"coordinate\": {\"latitude\": 38.7, \"longitude\": -9.15}, \"start_date\": \"" + start
                + "T10:00:00Z\", \"end_date\": \"" + start.plusDays(3) + "T10:00:00Z\"}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        FragmentActivity trip = StartApp.openTrip(context);
        // The trip's guide: its screen items, the categories its map shows (the sights, not the restaurants or the
        // hotels), a hotel and the night, an accommodation's period.
        MapBrowseTest.storeGuide(context, ", {\"ZIDMTRIP\": 104, \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"Hotel Tejo\","
                + " \"ZSUBJECT\": 42, \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": 38.7003, \"ZLONGITUDE\": -9.1503}",
                ", \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 1},"
                + " {\"ZIDMTRIP\": 81, \"ZSUBJECT\": 41, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 0},"
                + " {\"ZIDMTRIP\": 82, \"ZSUBJECT\": 42, \"ZSUBJECTCONF\": 8, \"ZSHOW_ON_MAP\": 0}],"
                + " \"ZPERIODTYPE\": [{\"ZIDMTRIP\": 6, \"ZNAME\": \"Night\", \"ZISACCOMMODATION\": 1}]");
        // The city's metro routes, downloaded.
        File routes = new File(AppPaths.getInstance(context).getRoutePath("lisbon"), "r_db");
        routes.getParentFile().mkdirs();
        Files.write(routes.toPath(), new byte[]{1});
        // The hotel, the traveller's stay of the first night, as a place page's Add to itinerary keeps it.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        VisitQueries.addVisitAtEnd(4, 1, 6, Trip.fetchCurrent(true, db).pk, true, db);

        // The map, as the trip's screens open it in its last mode (the explorer by default).
        NavigationHelper.openLastMapMode(trip);
        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(ExplorerMapActivity.class.getName(), next.getComponent().getClassName());
        ExplorerMapActivity map = Robolectric.buildActivity(ExplorerMapActivity.class, next).setup().get();
        StartApp.settle();

        assertEquals(List.of(101, 102), MapBrowseTest.shownPlaces(map.getSupportFragmentManager()));
        map.findViewById(R.id.displayOptionMapBtn).performClick();
        StartApp.settle();
        assertNotNull(StartApp.find(map.getSupportFragmentManager(), MapSubjectFragment.class));
        // The map moved to the sights, the accommodation button centres it on the hotel again.
        SKMapSurfaceViewIMap offline = (SKMapSurfaceViewIMap) StartApp.find(map.getSupportFragmentManager(), MapBrowserSkFragment.class).mapView;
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
