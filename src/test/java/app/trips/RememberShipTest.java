package app.trips;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.cruise.dialog.CruiseRouteDialog;
import app.media.ExecutorHub;

import com.ceag.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.concurrent.CountDownLatch;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
        // On a slow device, Back closes the dialog before its background work has chosen the map; the screen stays.
        CountDownLatch closed = new CountDownLatch(1);
        trip.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager manager, Fragment fragment, Context context) {
                if (fragment instanceof CruiseRouteDialog) {
                    ExecutorHub.getInstance().singleExecutor.execute(() -> {
                        try {
                            closed.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    });
                }
            }
        }, true);
        trip.findViewById(R.id.remenberShipLocationSB).performClick();
        StartApp.settle();
        StartApp.find(trip.getSupportFragmentManager(), CruiseRouteDialog.class).requireView().findViewById(R.id.backBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        closed.countDown();
        StartApp.settle();
        assertNull(StartApp.find(trip.getSupportFragmentManager(), CruiseRouteDialog.class));

        trip.findViewById(R.id.remenberShipLocationSB).performClick();
        StartApp.settle();
        CruiseRouteDialog dialog = StartApp.find(trip.getSupportFragmentManager(), CruiseRouteDialog.class);
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.validateBtn).performClick();
        StartApp.settle();
        RememberLocationTest.assertSpotKept();
    }

}
