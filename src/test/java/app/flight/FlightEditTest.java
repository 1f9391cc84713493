package app.flight;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.airport.FlightDetailsFragment;
import app.database.DatabaseHelper2;

import com.bumptech.glide.e_2;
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

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A trip's flight that the traveller added, opened as the trip screen opens a tapped flight, in its edit dialog: its
 * details saved, or the flight deleted, on the back office.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightEditTest {
    @Rule
    public StandIn standIn = new StandIn();

    private Fragment screen;
    private SearchFlightResultDialog edit;

    /** Ann's flight on her main trip, its screen opened and its edit dialog. */
    private void openEdit() throws Exception {
        String flight = "{\"id\": 900, \"voyage_id\": 31, \"transport_type\": \"Plane\", \"airline_code\": \"TP\", \"flight_number\": \"432\","
                + " \"departure_city\": \"Lisbon\", \"arrival_city\": \"Paris\", \"user_infos\": {\"transport_class\": \"economy\"}}";
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"voyage_items\": [{\"id\": 900, \"creator_id\": 7, \"transports\": " + flight + "}]}]");
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = StartApp.startSignedIn(context);
        DatabaseHelper2.getInstance(context).execSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN)"
                + " VALUES (31, 1, 1)", new String[0]);
        e_2.o1(new JSONObject(flight).put("hk_and_creator_id", 7).toString(), "plane", 900, activity.getSupportFragmentManager(), context);
        StartApp.settle();
        screen = activity.getSupportFragmentManager().findFragmentByTag(FlightDetailsFragment.class.toString());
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
