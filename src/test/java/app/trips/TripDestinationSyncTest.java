package app.trips;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A trip's destination, with its accommodation, stored on the device when the trip screen syncs the trip. */
@RunWith(RobolectricTestRunner.class)
public class TripDestinationSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void syncedDestinationIsStored() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Oslo\", \"start_date\": \""
                + start + "\", \"end_date\": \"" + start.plusDays(5) + "\", \"voyage_items\": [{\"id\": 41, \"voyage_id\": 32,"
                + " \"position\": 0, \"destinations\": {\"id\": 51, \"name\": \"Oslo centre\", \"start_date\": \""
                + start.plusDays(1) + "T10:00:00Z\", \"end_date\": \"" + start.plusDays(4) + "T10:00:00Z\","
                + " \"accommodations\": [{\"id\": 61, \"name\": \"Harbour hotel\", \"start_date\": \"" + start.plusDays(1)
                + "\", \"end_date\": \"" + start.plusDays(4) + "\"}]}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

        TripActivity list = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartApp.settle();
        ((RecyclerView) list.findViewById(R.id.tripListRV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();
        Intent next = shadowOf(list).getNextStartedActivity();
        Robolectric.buildActivity(TripEntryActivity.class, next).setup();
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");

        try (Cursor cursor = db.rawQuery("SELECT ZTI_DESTINATION.ZNAME, ZTI_DESTINATION.ZDAYNUMBER, ZTI_ACCOMMODATION.ZNAME"
                + " FROM ZTI_RELATION JOIN ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID"
                + " JOIN ZTI_ACCOMMODATION ON ZTI_ACCOMMODATION.ZDESTINATIONID = ZTI_DESTINATION.ZID"
                + " WHERE ZTI_RELATION.ZVOYAGEID = 32 AND ZTI_RELATION.ZTRIPTYPEID = 1", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Oslo centre", cursor.getString(0));
            // The trip's second day.
            assertEquals(1, cursor.getInt(1));
            assertEquals("Harbour hotel", cursor.getString(2));
        }
    }
}
