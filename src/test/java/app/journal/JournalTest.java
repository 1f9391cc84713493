package app.journal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.dialog2.DefaultDialogFragment;
import app.guide.util.AppPaths;
import app.journal.note.EditNoteDialog;
import app.journal.ui.JournalSettingsFragment;
import app.journal.ui.JournalShareLinkDialog;
import app.journal6.PhotoViewHolder;
import app.journal6.PlainEntryViewHolder;
import app.journal6.VideoViewHolder;
import app.model2.TripStop;
import app.pager.CardItem;
import app.photoviewer.PhotoViewerFragment;
import app.poi2.JournalQueries;
import app.poi2.JournalStore;
import app.video.JournalVideoFragment;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.JournalVideoActivity;

import org.junit.Before;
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
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journal screen, as the trip screen's header menu opens it for a signed-in user, and its menu's jobs. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    private GuideTripJournalActivity journal;

    @Before
    public void openJournal() throws Exception {
        // The app's paths and the file provider keep the first app files folder they saw; each test has its own.
        AppPaths.instance = null;
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Ann's trip opened from the launcher, its header menu's Journal tapped.
        journal = JournalSyncTest.openJournal(JournalSyncTest.openTrip(standIn));
    }

    @Test
    public void noteWrittenFromTheMenuIsStoredInTheMainJournalAndEditedFromItsRow() throws Exception {
        JournalSyncTest.writeNote(journal, "Tram 28 up to the castle");

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZJOURNALENTRY.ZTYPE, ZJOURNAL.ZISMAIN"
                + " FROM ZJOURNALENTRY JOIN ZJOURNAL ON ZJOURNAL.ZIDLOCAL = ZJOURNALENTRY.ZJOURNALIDLOCAL"
                + " WHERE ZJOURNALENTRY.ZTEXT = ?", new String[]{"Tram 28 up to the castle"})) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("note", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
        }

        // The note's row, scrolled to, tapped opens the note with its text, which is changed and saved.
        RecyclerView rows = journal.findViewById(R.id.recyclerViewList);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            StartApp.settle();
            if (rows.findViewHolderForAdapterPosition(i) instanceof PlainEntryViewHolder) {
                rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        StartApp.settle();
        Fragment list = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment)
                .getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_LIST");
        JournalEditNoteDialog note = (JournalEditNoteDialog) list.getChildFragmentManager()
                .findFragmentByTag(JournalEditNoteDialog.class.toString());
        EditText text = note.requireView().findViewById(R.id.noteET);
        assertEquals("Tram 28 up to the castle", text.getText().toString());
        text.setText("Tram 28, then the miradouro");
        note.requireView().findViewById(R.id.saveBtn).performClick();
        StartApp.settle();

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZTEXT FROM ZJOURNALENTRY WHERE ZTYPE = ?",
                new String[]{"note"})) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("Tram 28, then the miradouro", cursor.getString(0));
        }
    }

    @Test
    public void pictureTakenWithTheCameraIsStoredInTheMainJournal() throws Exception {
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9};
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);

        // The menu's "take a photo" opens the camera, which writes its picture where it was asked to.
        journal.findViewById(R.id.fabTakePhotoLL).performClick();
        StartApp.settle();
        ShadowActivity.IntentForResult camera = shadowOf(journal).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        try (OutputStream out = context.getContentResolver().openOutputStream(
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class))) {
            out.write(picture);
        }
        shadowOf(journal).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The journal imports the camera's picture after a 1.5 second wait.
        Thread.sleep(1500);
        StartApp.settle();

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZJOURNALENTRY.ZIMAGEFILENAME"
                + " FROM ZJOURNALENTRY JOIN ZJOURNAL ON ZJOURNAL.ZIDLOCAL = ZJOURNALENTRY.ZJOURNALIDLOCAL"
                + " WHERE ZJOURNALENTRY.ZTYPE = ? AND ZJOURNAL.ZISMAIN = 1 ORDER BY ZJOURNALENTRY.Z_PK DESC", new String[]{"picture"})) {
            assertTrue(cursor.moveToFirst());
            File copy = new File(AppPaths.getInstance(context).getJournalPicFile(cursor.getString(0)));
            assertArrayEquals(picture, Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    public void journalNameTypedInItsSettingsIsStored() throws Exception {
        journal.findViewById(R.id.settingsIV).performClick();
        StartApp.settle();
        Fragment view = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        JournalSettingsFragment settings = (JournalSettingsFragment) view.getChildFragmentManager()
                .findFragmentByTag(JournalSettingsFragment.class.toString());
        ((EditTextFrameLayout) settings.requireView().findViewById(R.id.yourTripNameET)).getEditText().setText("Lisbon in May");
        StartApp.settle();

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZNAME FROM ZJOURNAL WHERE ZISMAIN = 1",
                new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Lisbon in May", cursor.getString(0));
        }
    }

    @Test
    public void shareButtonOpensTheShareChoices() throws Exception {
        journal.findViewById(R.id.shareJournalBtn).performClick();
        StartApp.settle();
        Fragment view = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        assertTrue(view.getChildFragmentManager().findFragmentByTag(JournalShareLinkDialog.class.toString())
                instanceof JournalShareLinkDialog);
    }

    @Test
    public void shareByMailCarriesTheJournalNameTypedInItsSettings() throws Exception {
        journal.findViewById(R.id.settingsIV).performClick();
        StartApp.settle();
        Fragment view = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        ((EditTextFrameLayout) view.getChildFragmentManager().findFragmentByTag(JournalSettingsFragment.class.toString())
                .requireView().findViewById(R.id.yourTripNameET)).getEditText().setText("Lisbon for $20 a day");
        StartApp.settle();
        journal.findViewById(R.id.shareJournalBtn).performClick();
        StartApp.settle();
        view.getChildFragmentManager().findFragmentByTag(JournalShareLinkDialog.class.toString())
                .requireView().findViewById(R.id.shareByMailBtn).performClick();
        StartApp.settle();

        Intent mail = shadowOf(journal).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Lisbon for $20 a day"));
    }

    @Test
    public void journalDeletedInItsSettingsLeavesTheDevice() throws Exception {
        String main = JournalStore.loadMainJournal(true, DatabaseHelper2.getInstance(context)).idLocal;
        journal.findViewById(R.id.settingsIV).performClick();
        StartApp.settle();
        Fragment view = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        view.getChildFragmentManager().findFragmentByTag(JournalSettingsFragment.class.toString())
                .requireView().findViewById(R.id.deleteBtn).performClick();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT Z_PK FROM ZJOURNAL WHERE ZIDLOCAL = ?",
                new String[]{main})) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void pictureFromTheAlbumIsCopiedIntoTheMainJournalAndItsViewerCaptionsSharesAndDeletesIt() throws Exception {
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 3, (byte) 0xFF, (byte) 0xD9};
        File picked = folder.newFile("tower.jpg");
        Files.write(picked.toPath(), picture);
        // The menu's "from the album" opens the photo picker, which answers with the picked picture: it is copied into the
        // main journal, and its row's tap opens the viewer.
        journal.findViewById(R.id.fabFromAlbumLL).performClick();
        StartApp.settle();
        ShadowActivity.IntentForResult picker = shadowOf(journal).getNextStartedActivityForResult();
        shadowOf(journal).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartApp.settle();
        String fileName;
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZJOURNALENTRY.ZIMAGEFILENAME, ZJOURNAL.ZISMAIN"
                + " FROM ZJOURNALENTRY JOIN ZJOURNAL ON ZJOURNAL.ZIDLOCAL = ZJOURNALENTRY.ZJOURNALIDLOCAL"
                + " WHERE ZJOURNALENTRY.ZTYPE = ? ORDER BY ZJOURNALENTRY.Z_PK DESC", new String[]{"picture"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(1));
            fileName = cursor.getString(0);
            assertArrayEquals(picture, Files.readAllBytes(new File(AppPaths.getInstance(context).getJournalPicFile(fileName)).toPath()));
        }
        PhotoViewerFragment viewer = openViewer(journal, fileName);

        // Its caption editor saves the caption typed, and opens again with it.
        captionEditor(viewer).setText("Belem at dusk");
        viewer.getChildFragmentManager().findFragmentByTag(EditNoteDialog.class.toString()).requireView()
                .findViewById(R.id.saveBtn).performClick();
        StartApp.settle();
        assertEquals("Belem at dusk", captionEditor(viewer).getText().toString());

        // Its Share shares the picture's file.
        shadowOf(journal).clearNextStartedActivities();
        viewer.requireView().findViewById(R.id.shareIV).performClick();
        StartApp.settle();
        Intent share = shadowOf(journal).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        try (InputStream in = context.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class))) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        // Its Delete, confirmed, removes the picture's entry and file.
        delete(viewer);
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZREMOVED FROM ZJOURNALENTRY WHERE ZIMAGEFILENAME = ?",
                new String[]{fileName})) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
        assertFalse(new File(AppPaths.getInstance(context).getJournalPicFile(fileName)).exists());
    }

    /** The journal row of the picture, scrolled to, tapped: it opens the photo viewer on the picture. */
    static PhotoViewerFragment openViewer(GuideTripJournalActivity journal, String fileName) throws Exception {
        RecyclerView rows = journal.findViewById(R.id.recyclerViewList);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            StartApp.settle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (row != null && row.getClass() == PhotoViewHolder.class && fileName.equals(((PhotoViewHolder) row).imageFileName)) {
                row.itemView.performClick();
            }
        }
        StartApp.settle();
        Fragment list = journal.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment)
                .getChildFragmentManager().findFragmentByTag("CURRENT_FRAGMENT_LIST");
        PhotoViewerFragment viewer = (PhotoViewerFragment) list.getChildFragmentManager()
                .findFragmentByTag(DefaultDialogFragment.class.toString())
                .getChildFragmentManager().findFragmentById(R.id.default_container_fragment);
        assertEquals(fileName, ((CardItem) viewer.pageController.currentItem).path);
        return viewer;
    }

    /** The text box of the caption editor that the viewer's edit button opens. */
    private static EditText captionEditor(PhotoViewerFragment viewer) throws Exception {
        viewer.requireView().findViewById(R.id.editCaptionIV).performClick();
        StartApp.settle();
        return ((EditNoteDialog) viewer.getChildFragmentManager().findFragmentByTag(EditNoteDialog.class.toString())).noteEditText;
    }

    /** The viewer's Delete tapped and confirmed. */
    static void delete(PhotoViewerFragment viewer) throws Exception {
        viewer.requireView().findViewById(R.id.deleteIV).performClick();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
    }

    @Test
    public void journalVideoPlaysFromItsRowOnTheVideoScreen() throws Exception {
        File picked = folder.newFile("tram.mp4");
        Files.write(picked.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        // The journal's video import stores the picked video in the main journal; left and opened again from the trip
        // screen, its row's tap opens the video screen.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        JournalQueries.importMedia(new TripStop(Uri.fromFile(picked), 7, JournalStore.loadMainJournal(true, db).idLocal, journal),
                Uri.fromFile(picked), false, false, journal);
        journal.getOnBackPressedDispatcher().onBackPressed();
        journal = JournalSyncTest.openJournal(JournalSyncTest.tripScreen(journal));
        RecyclerView rows = journal.findViewById(R.id.recyclerViewList);
        View videoRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof VideoViewHolder) {
                videoRow = rows.getChildAt(i);
            }
        }
        videoRow.performClick();
        Intent video = shadowOf(journal).getNextStartedActivity();
        JournalVideoActivity screen = Robolectric.buildActivity(JournalVideoActivity.class, video).setup().get();
        StartApp.settle();

        JournalVideoFragment player = (JournalVideoFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.default_container_fragment);
        File copy = new File(AppPaths.getInstance(context).getJournalPicFile(video.getStringExtra("videoFileName")));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getName(), player.player.getCurrentMediaItem().localConfiguration.uri.getLastPathSegment());
        assertTrue(player.player.getPlayWhenReady());
    }
}
