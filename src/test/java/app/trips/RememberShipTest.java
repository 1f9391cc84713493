package app.trips;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.cruise.dialog.CruiseRouteDialog;

import com.ceag.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * On a cruise under way the trip screen offers the ship's row instead of Remember location: its switch opens Remember
 * the ship, whose Save keeps the spot on the main trip.
 */
@RunWith(RobolectricTestRunner.class)
public class RememberShipTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theShipsSpotIsKeptOnTheTrip() throws Exception {
        LocalDate start = LocalDate.now().minusDays(1);
        FragmentActivity trip = RememberLocationTest.openTripInOslo(standIn, ", \"voyage_items\": [{\"id\": 55, \"position\": 0, \"cruises\": {\"id\": 55,"
                + " \"ship\": {\"name\": \"Nordlys\"}, \"departure_city\": \"Oslo\", \"arrival_city\": \"Kiel\", \"departure\": \""
                + start + "T14:00:00Z\", \"arrival\": \"" + start.plusDays(1) + "T10:00:00Z\"}}]");

        assertEquals(View.GONE, trip.findViewById(R.id.remember_location_ll).getVisibility());
        assertEquals(View.VISIBLE, trip.findViewById(R.id.rememberShipLocationLL).getVisibility());
        trip.findViewById(R.id.remenberShipLocationSB).performClick();
        StartApp.settle();
        CruiseRouteDialog dialog = StartApp.find(trip.getSupportFragmentManager(), CruiseRouteDialog.class);
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.validateBtn).performClick();
        StartApp.settle();
        RememberLocationTest.assertSpotKept();
    }

}
