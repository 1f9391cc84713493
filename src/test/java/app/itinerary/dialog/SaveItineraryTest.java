package app.itinerary.dialog;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;

import app.database.DatabaseHelper2;
import app.poi2.Trip;

import com.ceag.app.R;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SaveItineraryWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import start.StandIn;
import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Saving an itinerary: named in the save dialog, it is sent to the back office and gets its id there. */
@RunWith(RobolectricTestRunner.class)
public class SaveItineraryTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void namedItineraryIsSaved() throws Exception {
        StubServer server = standIn.start("[" + StandIn.ANN + "]", null);
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = StartApp.startSignedIn(context);

        // An itinerary of three days, as its date picker saves them.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        Trip itinerary = Trip.fetchCurrent(false, db);
        itinerary.startDate = OffsetDateTime.of(2027, 5, 1, 0, 0, 0, 0, ZoneOffset.UTC);
        itinerary.endDate = itinerary.startDate.plusDays(2);
        Trip.current = Trip.save(itinerary, true, true, db);

        // The itinerary screen's save: the unnamed itinerary asks for its name first.
        SaveItineraryDialog.show(activity.getSupportFragmentManager());
        StartApp.settle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.textET)).setText("Lisbon days");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();

        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, SaveItineraryWorker.class, " ")).getState());

        // The itinerary keeps the id the back office gave it, under which its page shows its name.
        int shareId;
        try (Cursor cursor = db.rawQuery(
                "SELECT ZIDSHARE, ZNAME FROM ZTRIP WHERE ZISMAIN = 1", new String[0])) {
            assertTrue(cursor.moveToFirst());
            shareId = cursor.getInt(0);
            assertTrue(shareId > 0);
            assertEquals("Lisbon days", cursor.getString(1));
        }
        HttpURLConnection page = (HttpURLConnection) new URL(server.url() + "/itineraries/" + shareId).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Lisbon days"));
    }
}
