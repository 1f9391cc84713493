package app.journal;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.database.DatabaseHelper2;
import app.poi2.DataSource;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Writing a journal entry: a note written from the journal's floating menu is stored in the main journal. */
@RunWith(RobolectricTestRunner.class)
public class JournalNoteTest {

    @Test
    public void noteWrittenFromTheMenuIsStoredInTheMainJournal() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        // The launcher's splash sets up the app database.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        DataSource ann = new DataSource();
        ann.id = 7;
        ann.authenticationToken = "tok-7";
        UserSession.getInstance(context).saveUser(ann, context);

        // The journal opens as GuideTripJournalActivity.launch opens it; its menu's "write a note".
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

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZJOURNALENTRY.ZTYPE, ZJOURNAL.ZISMAIN"
                + " FROM ZJOURNALENTRY JOIN ZJOURNAL ON ZJOURNAL.ZIDLOCAL = ZJOURNALENTRY.ZJOURNALIDLOCAL"
                + " WHERE ZJOURNALENTRY.ZTEXT = ?", new String[]{"Tram 28 up to the castle"})) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("note", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
        }
    }
}
