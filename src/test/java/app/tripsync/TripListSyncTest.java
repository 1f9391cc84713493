package app.tripsync;

import android.app.Application;
import android.database.Cursor;

import app.database.DatabaseHelper2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The trip list's sync: the signed-in user's voyages are fetched from the back office and stored. */
@RunWith(RobolectricTestRunner.class)
public class TripListSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void signedInUsersVoyagesAreStored() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"2027-05-01\"}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        // Ann is signed in, as a login keeps her in the session.
        StartApp.signIn(context, 7, "tok-7");

        // The trip list's sync, with download, run in the background while the trip screen observes it.
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZVOYAGE.ZIDMTRIP, ZNAME, ZIDENTIFIER"
                + " FROM ZVOYAGE JOIN ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.ZVOYAGEID = ZVOYAGE.ZIDMTRIP",
                new String[0])) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(31, cursor.getInt(0));
            assertEquals("Lisbon", cursor.getString(1));
            assertEquals("LIS-31", cursor.getString(2));
        }
    }
}
