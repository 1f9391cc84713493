package app.journal;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.database.DatabaseHelper2;
import app.journal.ui.JournalSettingsFragment;
import app.journal.ui2.JournalFragment;
import app.poi2.JournalStore;

import com.ceag.app.R;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.GuideTripJournalTravelActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncJournalWorker;

import org.json.JSONArray;
import org.json.JSONObject;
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

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The journal's sync, the journal opened from the trip screen's header menu: the journal list's pull to refresh sends
 * the main trip's journal, with a new note and two pictures from the album, to the back office, and each further sync
 * keeps them on both sides, but for a picture deleted from the photo viewer, removed on both; a deleted journal's new
 * main journal is sent once.
 */
@RunWith(RobolectricTestRunner.class)
public class JournalSyncTest {
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    private String url;
    private FragmentActivity trip;

    @Test
    public void noteAndPicturesOfTheMainJournalStayOnBothSidesAfterEachSync() throws Exception {
        GuideTripJournalActivity journal = openJournal();
        // A note is written and two pictures picked from the album.
        writeNote(journal, "Tram 28 up to the castle");
        byte[][] pictures = {{(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9}, {(byte) 0xFF, (byte) 0xD8, 8, (byte) 0xFF, (byte) 0xD9}};
        for (int i = 0; i < pictures.length; i++) {
            File picked = folder.newFile("castle" + i + ".jpg");
            Files.write(picked.toPath(), pictures[i]);
            journal.findViewById(R.id.fabFromAlbumLL).performClick();
            StartApp.settle();
            ShadowActivity.IntentForResult picker = shadowOf(journal).getNextStartedActivityForResult();
            shadowOf(journal).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            StartApp.settle();
        }

        // Synced by the list's pull to refresh, three times: each sync's chain (the journal, its pictures, the journal
        // again) leaves the journal under the id the back office gave it, the note and both pictures' entries held by
        // the back office and kept on the device, each picture where the journal reads it. The second picture, deleted
        // from the photo viewer after the first sync, is removed on both sides from the next sync on.
        for (int sync = 0; sync < 3; sync++) {
            assertEquals(WorkInfo.State.SUCCEEDED, pullToSync(journal).getState());
            assertTrue(JournalStore.getMainShareId(DatabaseHelper2.getInstance(context)) > 0);
            String server = get("/v1/travelers/7/guides/31/journal");
            assertTrue(server.contains("Tram 28 up to the castle"));
            JSONArray entries = new JSONObject(server).getJSONArray("journal_entries");
            String deleted = null;
            try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZIMAGEFILENAME, ZREMOVED FROM ZJOURNALENTRY"
                    + " WHERE ZTYPE = ? ORDER BY Z_PK", new String[]{"picture"})) {
                assertEquals("sync " + sync, 2, cursor.getCount());
                for (int i = 0; i < pictures.length; i++) {
                    assertTrue(cursor.moveToNext());
                    assertTrue("sync " + sync, server.contains(cursor.getString(0)));
                    assertEquals(new String(pictures[i], StandardCharsets.ISO_8859_1), get("/user_pictures/7/journal/" + cursor.getString(0)));
                    int removed = i == 1 && sync > 0 ? 1 : 0;
                    assertEquals("sync " + sync, removed, cursor.getInt(1));
                    for (int e = 0; e < entries.length(); e++) {
                        if (cursor.getString(0).equals(entries.getJSONObject(e).optString("image_file_name"))) {
                            assertEquals("sync " + sync, removed == 1, entries.getJSONObject(e).getBoolean("removed"));
                        }
                    }
                    deleted = cursor.getString(0);
                }
            }
            if (sync == 0) {
                JournalTest.delete(JournalTest.openViewer(journal, deleted));
            }
        }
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

        // The journal is deleted in its settings, which goes back to the trip screen; opened again from its menu, the
        // journal list's pull to refresh starts a new main journal and syncs.
        journal.findViewById(R.id.settingsIV).performClick();
        StartApp.settle();
        Fragment view = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        view.getChildFragmentManager().findFragmentByTag(JournalSettingsFragment.class.toString())
                .requireView().findViewById(R.id.deleteBtn).performClick();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncJournalWorker.class, ""));
        pullToSync(openJournal(tripScreen(journal)));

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

    /** Ann signed in, her trip Lisbon opened from the trip list, its header menu's Journal tapped. */
    private GuideTripJournalActivity openJournal() throws Exception {
        trip = openTrip(standIn);
        url = standIn.server.url();
        context = RuntimeEnvironment.getApplication();
        return openJournal(trip);
    }

    /**
     * Ann signed in and her trip Lisbon, with its destination's guide and a header menu that offers the journal,
     * opened as she opens it (StartApp.openTrip). Returns the trip screen.
     */
    static FragmentActivity openTrip(StandIn standIn) throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\", \"start_date\": \"2027-05-01\","
                + " \"info_items\": [{\"id\": 1, \"name\": \"Journal\", \"deep_link\": \"mtrip://journal\"}],"
                + " \"voyage_items\": [{\"id\": 41, \"voyage_id\": 31, \"position\": 0, \"destinations\": {\"id\": 51,"
                + " \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\"}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        return StartApp.openTrip(context);
    }

    /** The trip screen's header menu's Journal tapped: it opens the journal screen, built as Android builds it. */
    static GuideTripJournalActivity openJournal(FragmentActivity trip) throws Exception {
        ViewGroup menu = trip.findViewById(R.id.menuItemContainerLL);
        shadowOf(trip).clearNextStartedActivities();
        assertEquals("Journal", ((TextView) menu.getChildAt(0).findViewById(R.id.itemBtn1)).getText().toString());
        menu.getChildAt(0).findViewById(R.id.waitingButtonTarget).performClick();
        StartApp.settle();
        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(GuideTripJournalTravelActivity.class.getName(), next.getComponent().getClassName());
        GuideTripJournalActivity journal = Robolectric.buildActivity(GuideTripJournalTravelActivity.class, next).setup().get();
        StartApp.settle();
        return journal;
    }

    /** The trip screen that the journal went back to (its back, or its deletion, opens it), built as Android builds it. */
    static FragmentActivity tripScreen(Activity journal) throws Exception {
        StartApp.settle();
        Intent next;
        do {
            next = shadowOf(journal).getNextStartedActivity();
            assertNotNull(next);
        } while (next.getComponent() == null || !TripEntryActivity.class.getName().equals(next.getComponent().getClassName()));
        FragmentActivity trip = Robolectric.buildActivity(TripEntryActivity.class, next).setup().get();
        StartApp.settle();
        return trip;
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
    static void writeNote(GuideTripJournalActivity journal, String text) throws Exception {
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
