package app.document2;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.guide.util.AppPaths;

import com.ceag.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A trip's documents: a document not on the device yet, its download tapped in the documents list (DialogHolder kind 25),
 * is fetched from the back office and opened.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDownloadTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void documentIsDownloadedAndOpens() throws Exception {
        byte[] tickets = "%PDF-1.4 train tickets".getBytes(StandardCharsets.UTF_8);
        standIn.write("docs/tickets.pdf", new String(tickets, StandardCharsets.UTF_8));
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"documents\": [{\"id\": 55, \"name\": \"Tickets.pdf\", \"path\": \"/docs/tickets.pdf\"}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        FragmentActivity activity = StartApp.launch(context);
        StartApp.signIn(context, 7, "tok-7");
        // The main trip's document, as its sync stores it, its file not downloaded.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZTRIPROLEID, ZISMAIN) VALUES (31, 2, 1)", new String[0]);
        db.execSql("INSERT INTO ZDOCUMENT (ZIDMTRIP, ZFILE_NAME) VALUES (55, 'Tickets.pdf')", new String[0]);
        db.execSql("INSERT INTO ZDOCUMENTRELATION (ZDOCUMENTID, ZTRAVELID, ZTRIPROLEID, ZMODELTYPE, ZPOIIDMTRIP, ZPOIIDSHARE)"
                + " VALUES (55, 31, 2, 15, -1, -1)", new String[0]);

        // The trip menu's documents entry lists it; its download is tapped.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://guide_documents";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        DocumentListDialog list = (DocumentListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(DocumentListDialog.class.getName());
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerViewList);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.downloadBtn).performClick();
        StartApp.settle();

        assertArrayEquals(tickets, Files.readAllBytes(new File(AppPaths.getInstance(context).getGraphicsDir(), "doc_55").toPath()));
        // No app of this device takes the file, so the document's address opens.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().startsWith(standIn.server.url() + "/docs/tickets.pdf"));
    }
}
