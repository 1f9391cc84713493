package app.airport;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.observer.AddTripItemDialog;
import app.trips.TripItemsSyncTest;

import com.ceag.app.R;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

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
import java.time.OffsetDateTime;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;

/**
 * A train the traveller added, opened from its row on the trip screen, edited through
 * its screen's edit action: the transport form shows, and its details are saved on the back
 * office.
 */
@RunWith(RobolectricTestRunner.class)
public class TransportEditTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void trainIsSaved() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        String train = "{\"id\": 901, \"voyage_id\": 31, \"transport_type\": \"Train\", \"airline_company\": \"SNCF\", \"transport_number\": \"TGV 8500\","
                + " \"departure_city\": \"Paris\", \"arrival_city\": \"Lyon\", \"departure\": \"" + start + "T08:00:00Z\", \"arrival\": \""
                + start + "T10:00:00Z\"}";
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lyon\", \"start_date\": \"" + start
                + "\", \"end_date\": \"" + start.plusDays(3) + "\", \"voyage_items\": [{\"id\": 901, \"creator_id\": 7, \"transports\": " + train + "}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // The train's row on the trip screen opens its screen.
        FragmentActivity activity = StartApp.openTrip(context);
        List<View> rows = TripItemsSyncTest.rows(activity);
        rows.get(TripItemsSyncTest.titles(rows).indexOf("Paris - Lyon")).performClick();
        StartApp.settle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(TransportFragment.class.toString());
        screen.requireView().findViewById(R.id.editBtn).performClick();
        StartApp.settle();
        Fragment dialog = screen.getChildFragmentManager().findFragmentByTag(AddTripItemDialog.class.toString());
        AddTransportFragment form = (AddTransportFragment) dialog.getChildFragmentManager().findFragmentById(R.id.addTripItemContainer);

        // The dates come as the date picker hands them on.
        form.dateRangeViewModel.setDates(OffsetDateTime.parse("2027-05-01T08:00:00+02:00"), OffsetDateTime.parse("2027-05-01T10:00:00+02:00"), false);
        StartApp.settle();
        form.seatField.getEditText().setText("42");
        form.numberField.getEditText().setText("TGV 8502");
        form.saveButton.targetView.performClick();
        StartApp.settle();

        JSONObject saved = voyage().getJSONArray("voyage_items").getJSONObject(0).getJSONObject("transports");
        assertEquals("TGV 8502", saved.getString("transport_number"));
        assertEquals("42", saved.getJSONArray("travelers_details").getJSONObject(0).getString("seat_number"));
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
