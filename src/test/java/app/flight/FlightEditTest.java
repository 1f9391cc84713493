package app.flight;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.airport.FlightDetailsFragment;
import app.trips.TripItemsSyncTest;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A trip's flight that the traveller added, opened from its row on the trip screen, in its edit dialog: its details
 * saved, or the flight deleted, on the back office.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightEditTest {
    @Rule
    public StandIn standIn = new StandIn();

    private Fragment screen;
    private SearchFlightResultDialog edit;

    /** Ann's flight on her trip, its row tapped on the trip screen once the screen has synced the trip, and its edit dialog. */
    private void openEdit() throws Exception {
        LocalDate day = LocalDate.now().plusDays(10);
        String flight = "{\"id\": 900, \"voyage_id\": 31, \"transport_type\": \"Plane\", \"airline_code\": \"TP\", \"flight_number\": \"432\","
                + " \"departure_city\": \"Lisbon\", \"arrival_city\": \"Paris\", \"departure\": \"" + day + "T08:00:00Z\","
                + " \"arrival\": \"" + day + "T10:30:00Z\", \"user_infos\": {\"transport_class\": \"economy\"}}";
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\", \"start_date\": \""
                + day + "\", \"end_date\": \"" + day.plusDays(3) + "\", \"voyage_items\": [{\"id\": 900, \"creator_id\": 7, \"transports\": "
                + flight + "}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        FragmentActivity trip = StartApp.openTrip(context);
        TripItemsSyncTest.rows(trip).get(0).performClick();
        StartApp.settle();
        screen = trip.getSupportFragmentManager().findFragmentByTag(FlightDetailsFragment.class.toString());
        screen.requireView().findViewById(R.id.editBtn).performClick();
        StartApp.settle();
        edit = (SearchFlightResultDialog) screen.getChildFragmentManager().findFragmentByTag(SearchFlightResultDialog.class.toString());
    }

    @Test
    public void detailsAreSaved() throws Exception {
        openEdit();
        edit.seatField.getEditText().setText("12A");
        ((EditTextFrameLayout) edit.requireView().findViewById(R.id.reservationETM)).getEditText().setText("TP-ABC");
        edit.requireView().findViewById(R.id.validateBtn).performClick();
        StartApp.settle();

        JSONObject saved = voyage().getJSONArray("voyage_items").getJSONObject(0).getJSONObject("transports");
        assertEquals("TP-ABC", saved.getString("reservation_reference"));
        JSONObject traveller = saved.getJSONArray("travelers_details").getJSONObject(0);
        assertEquals("12A", traveller.getString("seat_number"));
        assertEquals("economy", traveller.getString("class"));
    }

    @Test
    public void flightIsDeleted() throws Exception {
        openEdit();
        edit.requireView().findViewById(R.id.delete_flight_btn).performClick();
        StartApp.settle();

        assertNull(screen.getChildFragmentManager().findFragmentByTag(SearchFlightResultDialog.class.toString()));
        assertEquals(0, voyage().getJSONArray("voyage_items").length());
    }

    /** The trip as the back office holds it. */
    private JSONObject voyage() throws Exception {
        HttpURLConnection voyage = (HttpURLConnection) new URL(standIn.server.url() + "/get_voyage").openConnection();
        voyage.setRequestMethod("POST");
        voyage.setDoOutput(true);
        voyage.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = voyage.getOutputStream()) {
            out.write("{\"authentication_token\": \"tok-7\", \"voyage_id\": 31}".getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(voyage.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("voyage");
    }
}
