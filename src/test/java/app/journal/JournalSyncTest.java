package app.journal;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.work.WorkInfo;

import app.database.DatabaseHelper2;
import app.poi2.JournalStore;
import app.tripsync.SubjectViewModel;

import com.bumptech.glide.e_2;
import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The journal's sync: the journal screen's sync sends the main trip's journal, with a new note, to the back office. */
@RunWith(RobolectricTestRunner.class)
public class JournalSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void noteOfTheMainJournalReachesTheBackOffice() throws Exception {
        String url = standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"menu\": [\"mtrip://journal\"], \"start_date\": \"2027-05-01\"}]").url();
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // Ann is signed in, her trips are fetched and Lisbon, whose menu offers the journal, is her main trip.
        SubjectViewModel trips = new SubjectViewModel(context);
        trips.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> trips.loadWith(true, context)).get());
        e_2.g1(31, TravelRole.ROLE_TRAVELER, DatabaseHelper2.getInstance(context));

        // Opened, the journal queues its sync; a note is written before it runs.
        GuideTripJournalActivity journal = Robolectric.buildActivity(GuideTripJournalActivity.class,
                new Intent(context, GuideTripJournalActivity.class)).setup().get();
        StartApp.settle();
        journal.findViewById(R.id.fabWriteNoteLL).performClick();
        StartApp.settle();
        Fragment list = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment)
                .getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_LIST");
        JournalEditNoteDialog note = (JournalEditNoteDialog) list.getChildFragmentManager()
                .findFragmentByTag(JournalEditNoteDialog.class.toString());
        ((EditText) note.requireView().findViewById(R.id.noteET)).setText("Tram 28 up to the castle");
        note.requireView().findViewById(R.id.saveBtn).performClick();
        StartApp.settle();

        // The sync's chain of work, each run once it may.
        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncJournalWorker.class, "")).getState());

        // The journal keeps the id the back office gave it, under which the back office holds the note.
        assertTrue(JournalStore.getMainShareId(DatabaseHelper2.getInstance(context)) > 0);
        HttpURLConnection get = (HttpURLConnection) new URL(url + "/v1/travelers/7/guides/31/journal").openConnection();
        get.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "ann@example.com:tok-7".getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, get.getResponseCode());
        try (InputStream body = get.getInputStream()) {
            assertTrue(new String(body.readAllBytes(), StandardCharsets.UTF_8).contains("Tram 28 up to the castle"));
        }
    }
}
