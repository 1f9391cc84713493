package app.trips;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.creation.CreateTripDialog;
import app.journal3.DeleteTripDialog;
import app.sync2.TripUtils;
import app.tripsync.SubjectViewModel;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Deleting a trip: the trip screen's edit form, its delete confirmed, takes the user off the voyage in the back office. */
@RunWith(RobolectricTestRunner.class)
public class TripDeleteTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void tripDeletedFromItsFormLeavesTheUsersVoyages() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"creator_id\": 7, \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"" + LocalDate.now().plusDays(20)
                + "\", \"end_date\": \"" + LocalDate.now().plusDays(25) + "\"}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());
        // Her trip, opened from the trip list.
        TripActivity list = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartApp.settle();
        ((RecyclerView) list.findViewById(R.id.tripListRV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        TripEntryActivity trip = Robolectric.buildActivity(TripEntryActivity.class, next).setup().get();
        // The trip's data, fetched as the screen asks when it opens.
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");

        // The trip's edit in its floating menu (hers: she made it) opens the trip form; its delete offers the
        // trip's deletion, which she confirms.
        trip.findViewById(R.id.fab).performClick();
        trip.findViewById(R.id.fabEditLL).performClick();
        StartApp.settle();
        Fragment form = trip.getSupportFragmentManager().findFragmentByTag(CreateTripDialog.class.toString())
                .getChildFragmentManager().findFragmentById(R.id.default_container_fragment);
        ((WaitingButton) form.requireView().findViewById(R.id.waitingDeleteBtn)).targetView.performClick();
        StartApp.settle();
        DeleteTripDialog offer = (DeleteTripDialog) form.getChildFragmentManager()
                .findFragmentByTag(DeleteTripDialog.class.toString());
        ((RecyclerView) offer.requireView().findViewById(R.id.recyclerViewList)).getChildAt(0).performClick();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();

        assertEquals(context.getString(R.string.Done), ShadowToast.getTextOfLatestToast());
        HttpURLConnection post = (HttpURLConnection) new URL(standIn.server.url() + "/get_user_voyages_with_transport").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = post.getOutputStream()) {
            body.write("{\"authentication_token\": \"tok-7\"}".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream answer = post.getInputStream()) {
            assertFalse(new String(answer.readAllBytes(), StandardCharsets.UTF_8).contains("Lisbon"));
        }
    }
}
