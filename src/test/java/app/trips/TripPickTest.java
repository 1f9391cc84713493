package app.trips;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.sync2.TripUtils;
import app.tripsync.SubjectViewModel;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The trip list: the user picks one of her synced trips, which opens as the main trip. */
@RunWith(RobolectricTestRunner.class)
public class TripPickTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void pickedTripOpensAsMainTrip() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"" + LocalDate.now().plusDays(20)
                + "\", \"end_date\": \"" + LocalDate.now().plusDays(25) + "\"}, {\"id\": 32, \"user_ids\": [7],"
                + " \"name\": \"Oslo\", \"booking_reference\": \"OSL-32\", \"start_date\": \"" + LocalDate.now().plusDays(40)
                + "\", \"end_date\": \"" + LocalDate.now().plusDays(45) + "\"}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());

        TripActivity list = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartApp.settle();
        RecyclerView rows = list.findViewById(R.id.tripListRV);
        // The second coming trip, Oslo, picked.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.settle();

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TripEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(32, com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context)));
        // The trip's screen opens with its title in the header.
        TripEntryActivity screen = Robolectric.buildActivity(TripEntryActivity.class, next).setup().get();
        // The trip's data, fetched as the screen asks when it opens.
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        assertEquals("Oslo", ((TextView) screen.findViewById(R.id.titleDestinationTV)).getText().toString());
    }
}
