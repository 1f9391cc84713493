package app.journal;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.database.DatabaseHelper2;
import app.journal.ui.JournalSettingsFragment;
import app.journal.ui2.JournalFragment;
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
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The journal's sync: the journal screen's sync sends the main trip's journal, with a new note and a picture from the
 * album, to the back office; a deleted journal's new main journal is sent once.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalSyncTest {
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    private String url;

    @Test
    public void noteAndPictureOfTheMainJournalReachTheBackOffice() throws Exception {
        GuideTripJournalActivity journal = openJournal();
        // A note is written and a picture picked from the album before the journal's sync runs.
        writeNote(journal, "Tram 28 up to the castle");
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9};
        File picked = folder.newFile("castle.jpg");
        Files.write(picked.toPath(), picture);
        journal.findViewById(R.id.fabFromAlbumLL).performClick();
        StartApp.settle();
        ShadowActivity.IntentForResult picker = shadowOf(journal).getNextStartedActivityForResult();
        shadowOf(journal).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartApp.settle();

        // The sync's chain of work (the journal, its pictures, the journal again), each run once it may.
        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncJournalWorker.class, "")).getState());

        // The journal keeps the id the back office gave it, under which the back office holds the note and the
        // picture's entry; the picture is where the journal's readers read it.
        assertTrue(JournalStore.getMainShareId(DatabaseHelper2.getInstance(context)) > 0);
        String server = get("/v1/travelers/7/guides/31/journal");
        assertTrue(server.contains("Tram 28 up to the castle"));
        String pictureName;
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery(
                "SELECT ZIMAGEFILENAME FROM ZJOURNALENTRY WHERE ZTYPE = ?", new String[]{"picture"})) {
            assertTrue(cursor.moveToFirst());
            pictureName = cursor.getString(0);
        }
        assertTrue(server.contains(pictureName));
        assertEquals(new String(picture, StandardCharsets.ISO_8859_1), get("/user_pictures/7/journal/" + pictureName));
    }

    @Test
    public void deletedJournalLeavesOneNewMainJournalSentOnce() throws Exception {
        GuideTripJournalActivity journal = openJournal();
        writeNote(journal, "Tram 28 up to the castle");
        // Synced by the list's pull to refresh (pulled again while the back office has not got it yet).
        int deleted = -1;
        for (int pull = 0; pull < 3 && deleted < 1; pull++) {
            pullToSync(journal);
            deleted = JournalStore.getMainShareId(DatabaseHelper2.getInstance(context));
        }
        assertTrue(deleted > 0);

        // The journal is deleted in its settings; opened again, the journal list's pull to refresh starts a new main
        // journal and syncs.
        journal.findViewById(R.id.settingsIV).performClick();
        StartApp.settle();
        Fragment view = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        view.getChildFragmentManager().findFragmentByTag(JournalSettingsFragment.class.toString())
                .requireView().findViewById(R.id.deleteBtn).performClick();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncJournalWorker.class, ""));
        pullToSync(Robolectric.buildActivity(GuideTripJournalActivity.class,
                new Intent(context, GuideTripJournalActivity.class)).setup().get());

        // One main journal on the device, held by the back office under its local id.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        try (Cursor cursor = db.rawQuery("SELECT ZIDLOCAL, ZIDSHARE FROM ZJOURNAL WHERE ZISMAIN = 1 AND ifnull(ZREMOVED, 0) = 0",
                new String[0])) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getInt(1) > deleted);
            assertTrue(get("/v1/travelers/7/journals/" + cursor.getInt(1)).contains(cursor.getString(0)));
        }
    }

    /** Ann signed in, her trips fetched, Lisbon (whose menu offers the journal) her main trip, its journal opened. */
    private GuideTripJournalActivity openJournal() throws Exception {
        url = standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"menu\": [\"mtrip://journal\"], \"start_date\": \"2027-05-01\"}]").url();
        context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        SubjectViewModel trips = new SubjectViewModel(context);
        trips.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> trips.loadWith(true, context)).get());
        e_2.g1(31, TravelRole.ROLE_TRAVELER, DatabaseHelper2.getInstance(context));
        GuideTripJournalActivity journal = Robolectric.buildActivity(GuideTripJournalActivity.class,
                new Intent(context, GuideTripJournalActivity.class)).setup().get();
        StartApp.settle();
        return journal;
    }

    /** The journal list's pull to refresh, as the user pulls it; the sync's chain it queues runs to its end. */
    private WorkInfo pullToSync(GuideTripJournalActivity journal) throws Exception {
        StartApp.settle();
        // Work that has ended is pruned, so that the run waits for the chain this pull queues.
        WorkManager.getInstance(context).pruneWork().getResult().get();
        JournalFragment list = (JournalFragment) journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment)
                .getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_LIST");
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(list.refreshLayout)).onRefresh();
        WorkInfo sync = StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncJournalWorker.class, ""));
        StartApp.settle();
        return sync;
    }

    /** A note written from the journal's menu. */
    private static void writeNote(GuideTripJournalActivity journal, String text) throws Exception {
        journal.findViewById(R.id.fabWriteNoteLL).performClick();
        StartApp.settle();
        Fragment list = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment)
                .getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_LIST");
        JournalEditNoteDialog note = (JournalEditNoteDialog) list.getChildFragmentManager()
                .findFragmentByTag(JournalEditNoteDialog.class.toString());
        ((EditText) note.requireView().findViewById(R.id.noteET)).setText(text);
        note.requireView().findViewById(R.id.saveBtn).performClick();
        StartApp.settle();
    }

    /** The back office's answer to Ann's GET of the path. */
    private String get(String path) throws Exception {
        HttpURLConnection get = (HttpURLConnection) new URL(url + path).openConnection();
        get.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "ann@example.com:tok-7".getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, get.getResponseCode());
        try (InputStream body = get.getInputStream()) {
            return new String(body.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
