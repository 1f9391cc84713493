package app.viewer;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.document2.DocumentDialog;
import app.document2.DocumentListDialog;
import app.guide.util.AppPaths;
import app.sync2.TripUtils;


import com.ceag.app.R;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's documents, from the trip screen's header menu: a document downloaded from its row and tapped in their
 * list opens on its page of the documents screen (an e-book in the reader page, EpubReaderTest); a trip menu's file
 * entry opens in the document dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void downloadedPictureTappedInTheListShowsOnItsPage() throws Exception {
        FragmentActivity trip = openTrip(standIn);
        Application context = RuntimeEnvironment.getApplication();
        // The trip screen synced it, and its sync runs again: each document is stored once.
        TripUtils.scheduleTravelSync(context, false);
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        for (String table : new String[]{"ZDOCUMENT", "ZDOCUMENTRELATION"}) {
            try (Cursor cursor = db.rawQuery("SELECT * FROM " + table, new String[0])) {
                assertEquals(table, 3, cursor.getCount());
            }
        }

        // The header menu's Documents lists them in their order; each row's Download fetches its file, then the
        // passport's row, the second, is tapped.
        RecyclerView rows = openDocuments(trip);
        for (int position = 0; position < 2; position++) {
            download(position, rows);
        }
        tap(1, rows, trip);

        Intent next = shadowOf(trip).getNextStartedActivity();
        assertEquals(TalbeVoActivity.class.getName(), next.getComponent().getClassName());
        TalbeVoActivity screen = (TalbeVoActivity) Robolectric.buildActivity(TalbeVoActivity.class, next).setup().get();
        StartApp.settle();
        assertEquals(1, screen.pager.getCurrentItem());
        ImageFragment page = StartApp.find(screen.getSupportFragmentManager(), ImageFragment.class);
        assertNotNull(((ImageViewTouch) page.requireView().findViewById(R.id.picturePIV)).getDrawable());
    }

    @Test
    public void menuFileEntryShowsInTheDocumentDialog() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        FragmentActivity activity = StartApp.launch(context);
        // The trip menu's file entry: a map of the meeting point, downloaded where the app keeps documents.
        Bitmap map = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        map.eraseColor(Color.GREEN);
        File file = new File(AppPaths.getInstance(context).getGraphicsDir(), "menu_file_9");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            map.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        DocumentRequest entry = new DocumentRequest(9);
        entry.deepLink = "mtrip://and_doc";
        entry.title = "Meeting point";
        entry.fileType = "meeting_point.jpg";
        entry.fileName = "menu_file_9";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();

        DocumentDialog dialog = (DocumentDialog) activity.getSupportFragmentManager().findFragmentByTag(DocumentDialog.class.getName());
        ImageFragment page = StartApp.find(dialog.getChildFragmentManager(), ImageFragment.class);
        assertNotNull(((ImageViewTouch) page.requireView().findViewById(R.id.picturePIV)).getDrawable());
    }

    /**
     * Ann signed in and her trip, whose header menu offers its documents (a flight plan, a passport scan and an e-book,
     * on the back office), opened as she opens it (its screen syncs it). Returns the trip screen.
     */
    static FragmentActivity openTrip(StandIn standIn) throws Exception {
        Bitmap scan = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        scan.eraseColor(Color.BLUE);
        ByteArrayOutputStream passport = new ByteArrayOutputStream();
        scan.compress(Bitmap.CompressFormat.JPEG, 100, passport);
        serve(standIn, "docs/flight_plan.pdf", new byte[]{'%', 'P', 'D', 'F', '-', '1', '.', '4'});
        serve(standIn, "docs/passport.jpg", passport.toByteArray());
        serve(standIn, "docs/lisbon.epub", new byte[]{'P', 'K', 3, 4});
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"info_items\": [{\"id\": 1, \"name\": \"Documents\", \"deep_link\": \"mtrip://guide_documents\"}],"
                + " \"documents\": [{\"id\": 501, \"name\": \"Flight plan.pdf\", \"path\": \"/docs/flight_plan.pdf\"},"
                + " {\"id\": 502, \"name\": \"Passport.jpg\", \"path\": \"/docs/passport.jpg\"},"
                + " {\"id\": 503, \"name\": \"Lisbon guide.epub\", \"path\": \"/docs/lisbon.epub\"}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        return StartApp.openTrip(context);
    }

    /** The trip screen's header menu's Documents tapped: the rows of the documents list it opens. */
    static RecyclerView openDocuments(FragmentActivity trip) throws Exception {
        ViewGroup menu = trip.findViewById(R.id.menuItemContainerLL);
        assertEquals("Documents", ((TextView) menu.getChildAt(0).findViewById(R.id.itemBtn1)).getText().toString());
        menu.getChildAt(0).findViewById(R.id.waitingButtonTarget).performClick();
        StartApp.settle();
        DocumentListDialog list = (DocumentListDialog) trip.getSupportFragmentManager()
                .findFragmentByTag(DocumentListDialog.class.getName());
        return list.requireView().findViewById(R.id.recyclerViewList);
    }

    /** The Download of the row at that position tapped. */
    static void download(int position, RecyclerView rows) throws Exception {
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.downloadBtn).performClick();
        StartApp.settle();
    }

    /** The row at that position tapped, once what the downloads opened is left behind. */
    static void tap(int position, RecyclerView rows, FragmentActivity trip) throws Exception {
        shadowOf(trip).clearNextStartedActivities();
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainLL).performClick();
        StartApp.settle();
    }

    /** A file that the back office serves, at its path in the stand-in's data folder. */
    private static void serve(StandIn standIn, String path, byte[] content) throws Exception {
        File file = new File(standIn.data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }
}
