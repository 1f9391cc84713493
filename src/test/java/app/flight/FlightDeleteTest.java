package app.flight;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.airport.FlightDetailsFragment;
import app.database.DatabaseHelper2;

import com.bumptech.glide.e_2;
import com.ceag.app.R;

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

/** A trip's flight: the traveller who added it deletes it from its screen's edit dialog, and the back office drops it. */
@RunWith(RobolectricTestRunner.class)
public class FlightDeleteTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void addedFlightIsDeleted() throws Exception {
        String flight = "{\"id\": 900, \"transport_type\": \"Plane\", \"airline_code\": \"TP\", \"flight_number\": \"432\","
                + " \"departure_city\": \"Lisbon\", \"arrival_city\": \"Paris\"}";
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"voyage_items\": [{\"id\": 900, \"creator_id\": 7, \"transports\": " + flight + "}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        FragmentActivity activity = StartApp.launch(context);
        StartApp.signIn(context, 7, "tok-7");
        DatabaseHelper2.getInstance(context).execSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN)"
                + " VALUES (31, 1, 1)", new String[0]);

        // Ann's flight, opened as the trip screen opens a tapped flight, edited, deleted.
        e_2.o1(new JSONObject(flight).put("hk_and_creator_id", 7).toString(), "plane", 900, activity.getSupportFragmentManager(), context);
        StartApp.settle();
        Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(FlightDetailsFragment.class.toString());
        screen.requireView().findViewById(R.id.editBtn).performClick();
        StartApp.settle();
        SearchFlightResultDialog edit = (SearchFlightResultDialog) screen.getChildFragmentManager()
                .findFragmentByTag(SearchFlightResultDialog.class.toString());
        edit.requireView().findViewById(R.id.delete_flight_btn).performClick();
        StartApp.settle();

        assertNull(screen.getChildFragmentManager().findFragmentByTag(SearchFlightResultDialog.class.toString()));
        HttpURLConnection voyage = (HttpURLConnection) new URL(standIn.server.url() + "/get_voyage").openConnection();
        voyage.setRequestMethod("POST");
        voyage.setDoOutput(true);
        voyage.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = voyage.getOutputStream()) {
            out.write("{\"authentication_token\": \"tok-7\", \"voyage_id\": 31}".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = new JSONObject(new String(voyage.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(0, answer.getJSONObject("voyage").getJSONArray("voyage_items").length());
    }
}
