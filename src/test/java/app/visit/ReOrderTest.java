package app.visit;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.poi2.Trip;
import app.poi3.PlaceItineraryTest;
import app.trip.order.TripOrderDialog;

import com.ceag.app.R;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideHomeTest;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The itinerary's smart order: a guide with hotels, its day's visits re-ordered from where the traveller stands. */
@RunWith(RobolectricTestRunner.class)
public class ReOrderTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void reOrderStartsFromTheUsersLocation() throws Exception {
        LocalDate start = LocalDate.now(ZoneOffset.UTC);
        Application context = RuntimeEnvironment.getApplication();
        MapBrowseTest.offlineMap(context);
        FragmentActivity trip = GuideHomeTest.tripGuide(standIn, "[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7],"
                + " \"name\": \"Lisbon\", \"start_date\": \"" + start + "\", \"end_date\": \"" + start.plusDays(2) + "\","
                + " \"user_can_edit_destination_itinerary\": true, \"voyage_items\": [{\"id\": 41, \"position\": 0, \"destinations\":"
                + " {\"id\": 51, \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\","
                + " \"zentatec_packages\": {\"lisbon\": 1}, \"start_date\": \"" + start + "T00:00:00Z\", \"end_date\": \"" + start.plusDays(2) + "T23:00:00Z\"}}]}]",
                // The guide's periods of a day and a hotel's night, which gives the guide its accommodation.
                "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZSUBJECTCONF\": 8,"
                + " \"ZSCREENITEMCONF\": 3, \"ZPERIODTYPECONF\": 9}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 3, \"ZMODELID\": 5, \"ZMODELTYPE\": \"guide\", \"ZMAPPACKAGE\": \"lisbon\","
                + " \"ZMINLATITUDE\": 38.6, \"ZMAXLATITUDE\": 38.9, \"ZMINLONGITUDE\": -9.3, \"ZMAXLONGITUDE\": -9.0, \"ZMINZOOM\": 12, \"ZMAXZOOM\": 18}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 90, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40, \"ZSECTION\": 0, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 96, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 72, \"ZSECTION\": 1, \"ZPOSITION\": 0}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 72, \"ZURL\": \"mtrip://suggested_itineraries\", \"ZISACTIVE\": 1,"
                + " \"ZNAME\": \"Suggested itineraries\"}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 30, \"ZSUBJECT\": 40, \"ZNAME\": \"Monuments\", \"ZISSELECTED\": 1}],"
                + " \"ZPERIODTYPE\": [{\"ZIDMTRIP\": 2, \"ZNAME\": \"Morning\", \"ZISACCOMMODATION\": 0},"
                + " {\"ZIDMTRIP\": 3, \"ZNAME\": \"Afternoon\", \"ZISACCOMMODATION\": 0},"
                + " {\"ZIDMTRIP\": 5, \"ZNAME\": \"Hotel\", \"ZISACCOMMODATION\": 1}],"
                + " \"ZPERIODTYPECONFITEM\": [{\"ZPERIODTYPE\": 2, \"ZPERIODTYPECONF\": 9, \"ZPOSITION\": 1},"
                + " {\"ZPERIODTYPE\": 3, \"ZPERIODTYPECONF\": 9, \"ZPOSITION\": 2}, {\"ZPERIODTYPE\": 5, \"ZPERIODTYPECONF\": 9, \"ZPOSITION\": 3}],"
                + " \"ZPERIODTYPESUBJECT\": [{\"ZPERIODTYPE\": 2, \"ZSUBJECT\": 40}, {\"ZPERIODTYPE\": 3, \"ZSUBJECT\": 40}, {\"ZPERIODTYPE\": 5, \"ZSUBJECT\": 40}],"
                + " \"ZPOI\": [" + PlaceItineraryTest.place(101, "Belem Tower") + ", " + PlaceItineraryTest.place(102, "Jeronimos Monastery")
                + ", " + PlaceItineraryTest.place(103, "Sao Jorge Castle") + "], \"ZTRIP\": [" + PlaceItineraryTest.template(601, "Lisbon in a day")
                + "]}");
        // The three sights added from their pages to day 1's afternoon, from the tower (south) to the castle (north).
        FragmentActivity sights = GuideHomeTest.openRow(GuideHomeTest.openGuideHome(trip), "Sights");
        PlaceItineraryTest.add(sights, "Belem Tower", 0, 3, true);
        PlaceItineraryTest.add(sights, "Jeronimos Monastery", 0, 3, false);
        PlaceItineraryTest.add(sights, "Sao Jorge Castle", 0, 3, false);
        sights.getOnBackPressedDispatcher().onBackPressed();
        // The guide home's Suggested itineraries row, her own itinerary tapped in it.
        SuggestedItineraryActivity suggested = PlaceItineraryTest.openSuggested(GuideHomeTest.openGuideHome(sights));
        PlaceItineraryTest.tapRow(suggested, null);
        ItineraryFragment itinerary = PlaceItineraryTest.openedItinerary(suggested);

        // The device's last fix, just south of the castle, and its location allowed.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.79);
        here.setLongitude(-9.15);
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The add button's Smart order, the order screen's Re-order, "my location" as the starting point, then Re-order.
        itinerary.requireView().findViewById(R.id.fab).performClick();
        itinerary.requireView().findViewById(R.id.fabSmartOrderLL).performClick();
        StartApp.settle();
        TripOrderDialog order = StartApp.find(itinerary.requireActivity().getSupportFragmentManager(), TripOrderDialog.class);
        order.requireView().findViewById(R.id.orderReorderLL).performClick();
        StartApp.settle();
        ReOrderDialog reOrder = StartApp.find(order.getChildFragmentManager(), ReOrderDialog.class);
        assertNotNull(reOrder);
        View myLocation = reOrder.requireView().findViewById(R.id.secondTB);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            myLocation.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        StartApp.settle();
        reOrder.requireView().findViewById(R.id.reOrderBtn).performClick();
        long end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
        } while (reOrder.isAdded() && System.currentTimeMillis() < end);

        // The day's route starts at the castle, nearest to her, and ends at the tower.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        List<Integer> route = new ArrayList<>();
        try (Cursor visits = db.rawQuery("SELECT ZPOI FROM ZVISIT WHERE ZTRIP = ? AND ZDAYNUMBER = 1 ORDER BY ZPERIODTYPE, ZORDERINPERIOD",
                new String[] {String.valueOf(Trip.fetchCurrent(false, db).pk)})) {
            while (visits.moveToNext()) {
                route.add(visits.getInt(0));
            }
        }
        assertEquals(List.of(103, 102, 101), route);
    }
}
