package app.document2;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.database.DatabaseHelper2;

import com.ceag.app.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The trip's documents: a picture picked from the album through the list's menu becomes a document of the trip. */
@RunWith(RobolectricTestRunner.class)
public class DocumentPickTest {
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;

    @Test
    public void pictureFromTheAlbumIsUploadedAsTheTripsDocument() throws Exception {
        DocumentListDialog list = openAlbumPicker();
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9};
        File picked = folder.newFile("voucher.jpg");
        Files.write(picked.toPath(), picture);
        // The photo picker answers with the picture.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartApp.settle();
        // The new document is named and created.
        DocumentCreateDialog create = (DocumentCreateDialog) list.getChildFragmentManager()
                .findFragmentByTag(DocumentCreateDialog.class.getName());
        create.fileNameInput.getEditText().setText("Hotel voucher");
        create.requireView().findViewById(R.id.createDocumentTV).performClick();
        StartApp.settle();

        JSONObject voyage = post(standIn.server.url() + "/get_voyage", "{\"authentication_token\": \"tok-7\", \"voyage_id\": 31}");
        JSONArray documents = voyage.getJSONObject("voyage").getJSONArray("documents");
        String path = null;
        for (int i = 0; i < documents.length(); i++) {
            if ("Hotel voucher".equals(documents.getJSONObject(i).getString("name"))) {
                path = documents.getJSONObject(i).getString("path");
            }
        }
        HttpURLConnection file = (HttpURLConnection) new URL(standIn.server.url() + path).openConnection();
        assertArrayEquals(picture, file.getInputStream().readAllBytes());
    }

    @Test
    public void cancelledAlbumPickLeavesTheListAsItWas() throws Exception {
        DocumentListDialog list = openAlbumPicker();
        // The photo picker answers nothing when the traveller leaves it without a picture.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        StartApp.settle();
        assertNull(list.getChildFragmentManager().findFragmentByTag(DocumentCreateDialog.class.getName()));
    }

    /** Ann's trip's document list, opened from the trip menu's entry, with its "from the album" tapped. */
    private DocumentListDialog openAlbumPicker() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"" + LocalDate.now().plusDays(20)
                + "\", \"end_date\": \"" + LocalDate.now().plusDays(25) + "\"}]");
        Application context = RuntimeEnvironment.getApplication();
        activity = StartApp.startSignedIn(context);
        // Ann's trip is her main trip, as picking it in the trip list makes it.
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", 31);
        role.put("ZISMAIN", 1);
        DatabaseHelper2.getInstance(context).getWritableDatabase().insert("ZTI_TRIPROLE_RELATION", null, role);

        // The trip menu's documents entry; its menu's "from the album" opens the photo picker.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://guide_documents";
        entry.title = "Documents";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        DocumentListDialog list = (DocumentListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(DocumentListDialog.class.getName());
        list.requireView().findViewById(R.id.fabFromAlbumLL).performClick();
        StartApp.settle();
        return list;
    }

    private static JSONObject post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
