package app.viewer;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.document2.DocumentDialog;
import app.document2.DocumentListDialog;
import app.guide.util.AppPaths;
import app.sync2.TripUtils;
import app.webdialog.WebViewOnlyDialog;

import com.bumptech.glide.e_2;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's documents: a stored document tapped in their list opens on its page of the documents screen, an
 * e-book in the epub view; a trip menu's file entry opens in the document dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void storedPictureTappedInTheListShowsOnItsPage() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\", \"documents\": ["
                + "{\"id\": 501, \"name\": \"Flight plan.pdf\", \"path\": \"/docs/flight_plan.pdf\"},"
                + " {\"id\": 502, \"name\": \"Passport.jpg\", \"path\": \"/docs/passport.jpg\"}]}]");
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = StartApp.startSignedIn(context);
        // The main trip's documents, a flight plan and a passport scan: its sync, run twice, stores each once.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        e_2.g1(31, TravelRole.ROLE_TRAVELER, db);
        for (int sync = 0; sync < 2; sync++) {
            TripUtils.scheduleTravelSync(context, false);
            StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        }
        for (String table : new String[]{"ZDOCUMENT", "ZDOCUMENTRELATION"}) {
            try (Cursor cursor = db.rawQuery("SELECT * FROM " + table, new String[0])) {
                assertEquals(table, 2, cursor.getCount());
            }
        }
        // Both downloaded, where the app keeps documents.
        store(context, 501, new byte[]{'%', 'P', 'D', 'F', '-', '1', '.', '4'});
        Bitmap scan = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        scan.eraseColor(Color.BLUE);
        File passport = store(context, 502, new byte[0]);
        try (OutputStream out = new FileOutputStream(passport)) {
            scan.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // The trip menu's documents entry lists them in their order; the passport's row, the second, is tapped.
        tapDocumentRow(1, activity, context);

        Intent next = shadowOf(activity).getNextStartedActivity();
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

    @Test
    public void storedEpubTappedInTheListOpensInTheEpubView() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\", \"documents\": ["
                + "{\"id\": 503, \"name\": \"Lisbon guide.epub\", \"path\": \"/docs/lisbon.epub\"}]}]");
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = StartApp.startSignedIn(context);
        e_2.g1(31, TravelRole.ROLE_TRAVELER, DatabaseHelper2.getInstance(context));
        TripUtils.scheduleTravelSync(context, false);
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        store(context, 503, new byte[]{'P', 'K', 3, 4});

        // The e-book's row opens the app's epub view: a page that loads the book, beside it.
        tapDocumentRow(0, activity, context);
        WebViewOnlyDialog view = (WebViewOnlyDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(WebViewOnlyDialog.class.toString() + -1);
        File page = new File(AppPaths.getInstance(context).getEpubDir(), "epub.html");
        assertTrue(view.requireArguments().toString().contains("file://" + page.getPath()));
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("src=\"doc_503.epub\""));
    }

    /** The trip menu's documents entry opened, and the row at that position tapped. */
    private static void tapDocumentRow(int position, FragmentActivity activity, Application context) throws Exception {
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://guide_documents";
        entry.title = "Documents";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        DocumentListDialog list = (DocumentListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(DocumentListDialog.class.getName());
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerViewList);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainLL).performClick();
        StartApp.settle();
    }

    /** A document's file, where the app keeps downloaded documents. */
    private static File store(Application context, int id, byte[] content) throws Exception {
        File file = new File(AppPaths.getInstance(context).getGraphicsDir(), "doc_" + id);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }
}
