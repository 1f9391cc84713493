package app.trips;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import app.database.DatabaseHelper2;
import app.reminder.LocateTravelerDialog;

import com.ceag.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remember location on the trip screen: the spot where the traveller stands, saved in its dialog, is kept on the main trip. */
@RunWith(RobolectricTestRunner.class)
public class RememberLocationTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theSavedSpotIsKeptOnTheTrip() throws Exception {
        FragmentActivity trip = openTripInOslo(standIn, "");

        trip.findViewById(R.id.rememberLocationSB).performClick();
        StartApp.settle();
        LocateTravelerDialog dialog = StartApp.find(trip.getSupportFragmentManager(), LocateTravelerDialog.class);
        assertNotNull(dialog);
        dialog.requireView().findViewById(R.id.validateBtn).performClick();
        StartApp.settle();
        assertSpotKept();
    }

    /** Signs in to a trip under way with the voyage's extra fields given, the traveller standing in Oslo, and opens its screen. */
    static FragmentActivity openTripInOslo(StandIn standIn, String voyageFields) throws Exception {
        LocalDate start = LocalDate.now().minusDays(1);
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Oslo\", \"start_date\": \""
                + start + "\", \"end_date\": \"" + start.plusDays(5) + "\"" + voyageFields + "}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // The traveller lets the app know where she is: in Oslo.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.91);
        here.setLongitude(10.75);
        here.setTime(System.currentTimeMillis());
        shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return StartApp.openTrip(context);
    }

    static void assertSpotKept() {
        try (Cursor spot = DatabaseHelper2.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
                "select ZSAVEDLATITUDE, ZSAVEDLONGITUDE from ZTI_TRIPROLE_RELATION where ZISMAIN=1", null)) {
            assertTrue(spot.moveToFirst());
            assertEquals(59.91, spot.getDouble(0), 0.001);
            assertEquals(10.75, spot.getDouble(1), 0.001);
        }
    }
}
