package app.viewer;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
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

import com.ceag.app.R;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's documents: a stored document tapped in their list opens on its page of the documents screen; a
 * trip menu's file entry opens in the document dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewerTest {

    @Test
    public void storedPictureTappedInTheListShowsOnItsPage() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        FragmentActivity activity = StartApp.launch(context);
        StartApp.signIn(context, 7, "tok-7");
        // The main trip's documents, a flight plan and a passport scan, both stored on the device as the app stores them.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", 31);
        role.put("ZTRIPROLEID", 2);
        role.put("ZISMAIN", 1);
        db.getWritableDatabase().insert("ZTI_TRIPROLE_RELATION", null, role);
        store(db, 501, "Flight plan.pdf", 2, new byte[]{'%', 'P', 'D', 'F', '-', '1', '.', '4'});
        Bitmap scan = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        scan.eraseColor(Color.BLUE);
        File passport = store(db, 502, "Passport.jpg", 1, new byte[0]);
        try (OutputStream out = new FileOutputStream(passport)) {
            scan.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }

        // The trip menu's documents entry lists them; the passport's row is tapped.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://guide_documents";
        entry.title = "Documents";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        DocumentListDialog list = (DocumentListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(DocumentListDialog.class.getName());
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerViewList);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainLL).performClick();
        StartApp.settle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalbeVoActivity.class.getName(), next.getComponent().getClassName());
        TalbeVoActivity screen = (TalbeVoActivity) Robolectric.buildActivity(TalbeVoActivity.class, next).setup().get();
        StartApp.settle();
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

    /** A document of the main trip and its file, where the app keeps downloaded documents. */
    private static File store(DatabaseHelper2 db, int id, String name, int order, byte[] content) throws Exception {
        ContentValues document = new ContentValues();
        document.put("ZIDMTRIP", id);
        document.put("ZFILE_NAME", name);
        document.put("ZURL", "https://docs.example.com/" + name.replace(' ', '_').toLowerCase());
        document.put("ZDESCRIPTION", name);
        document.put("ZORDER", order);
        db.getWritableDatabase().insert("ZDOCUMENT", null, document);
        ContentValues relation = new ContentValues();
        relation.put("ZDOCUMENTID", id);
        relation.put("ZTRAVELID", 31);
        relation.put("ZTRIPROLEID", 2);
        relation.put("ZMODELTYPE", 15);
        db.getWritableDatabase().insert("ZDOCUMENTRELATION", null, relation);
        File file = new File(AppPaths.getInstance(db.context).getGraphicsDir(), "doc_" + id);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }
}
