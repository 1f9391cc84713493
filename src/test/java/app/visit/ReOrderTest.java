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
        // Her trip's guide has a hotel's night among its periods, which gives it accommodation.
        FragmentActivity trip = PlaceItineraryTest.lisbonTrip(standIn, start, true);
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
