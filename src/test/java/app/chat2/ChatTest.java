package app.chat2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.SyncingImageHolder;
import app.contacts.list.ContactsListDialog;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;

import com.ceag.app.R;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's chat: the chat list's traveller opens the conversation shared with him, whose messages show, a picked
 * picture goes to the picture store, a message is sent, and the traveller's own picture deleted in the edit mode leaves
 * the conversation and the picture store.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void conversationShowsSendsAndDeletesMessages() throws Exception {
        // The chat service's data: Ann's and Bob's conversation on the Lisbon trip, with Bob's message, and their profiles.
        standIn.write("firestore.json", "{\"apps/ceag_app/threads/t31\": {\"voyageID\": \"31\", \"wall\": false,"
                + " \"lastUpdated\": \"2027-05-01T09:00:00Z\", \"users\": {\"7\": {\"active\": true}, \"8\": {\"active\": true}}},"
                + " \"apps/ceag_app/threads/t31/messages/m1\": {\"text\": \"Meet at the tram stop\", \"type\": 0, \"creatorID\": \"8\","
                + " \"delivered\": true, \"createdAt\": \"2027-05-01T09:00:00Z\"},"
                + " \"apps/ceag_app/users/7\": {\"uid\": \"7\", \"userName\": \"Ann Lee\", \"firstName\": \"Ann\","
                + " \"threads\": {\"31\": {\"31\": 1, \"t31\": 1}}},"
                + " \"apps/ceag_app/users/8\": {\"uid\": \"8\", \"userName\": \"Bob Ray\", \"firstName\": \"Bob\","
                + " \"threads\": {\"31\": {\"31\": 1, \"t31\": 1}}}}");
        standIn.start("[" + StandIn.ANN + ", {\"id\": 8, \"email\": \"bob@example.com\", \"authentication_token\": \"tok-8\"}]",
                "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\"}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // Her Lisbon trip, opened from her trip list, is the main trip.
        FragmentActivity activity = StartApp.openTrip(context);
        // The trip menu's chat entry, as a tapped menu entry opens its link: signed out of the chat service, the
        // first tap signs Ann in with the token that the back office gives, the next opens the chat list; Bob's row tapped.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://chatsdk";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        ContactsListDialog list = (ContactsListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ContactsListDialog.class.toString());
        RecyclerView rows = list.requireView().findViewById(R.id.recyclerViewList);
        View bob = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(StartApp.texts(bob).contains("Bob Ray"));
        bob.performClick();
        StartApp.settle();

        ConversationDialogFragment conversation = (ConversationDialogFragment) list.getChildFragmentManager()
                .findFragmentByTag(ConversationDialogFragment.class.toString());
        assertEquals("t31", conversation.threadId);
        assertTrue(StartApp.texts(conversation.recyclerView).contains("Meet at the tram stop"));
        CollectionReference messages = FirebaseFirestore.getInstance().collection("apps/ceag_app/threads/t31/messages");

        // A picture picked with the add button is sent, put in the picture store at its key and marked uploaded; Bob's
        // device gets its address.
        File picked = new File(context.getCacheDir(), "tram.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        conversation.addButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settleUntil(() -> pictureMessage(messages) != null && Long.valueOf(1).equals(pictureMessage(messages).get("uploaded")));
        DocumentSnapshot sentPicture = pictureMessage(messages);
        assertEquals(1L, sentPicture.get("uploaded"));
        String picture = standIn.server.url() + "/user_pictures/7/voyages/31/threads/t31/" + sentPicture.get("imageFileName");
        assertEquals(200, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());
        HttpURLConnection address = (HttpURLConnection) new URL(standIn.server.url() + "/v1/trips/31/thread/t31/message/"
                + sentPicture.getId() + "/presigned_url").openConnection();
        address.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("bob@example.com:tok-8".getBytes()));
        assertEquals(picture, new String(address.getInputStream().readAllBytes()));

        ((EditText) conversation.requireView().findViewById(R.id.userMessage)).setText("On my way");
        conversation.requireView().findViewById(R.id.sendBtn).performClick();
        settleUntil(() -> StartApp.texts(conversation.recyclerView).contains("On my way"));
        List<String> sent = new ArrayList<>();
        for (DocumentSnapshot message : messages.get().getResult().getDocuments()) {
            sent.add(message.get("creatorID") + ": " + message.get("text"));
        }
        assertTrue(sent.contains("7: On my way"));
        assertTrue(StartApp.texts(conversation.recyclerView).contains("On my way"));

        // The edit mode: her picture's delete button removes it from the store and the conversation.
        conversation.editButton.performClick();
        StartApp.settle();
        pictureRow(conversation.recyclerView).deleteButton.targetView.performClick();
        settleUntil(() -> pictureRow(conversation.recyclerView) == null);
        assertEquals(404, ((HttpURLConnection) new URL(picture).openConnection()).getResponseCode());
        assertNull(pictureMessage(messages));
        assertNull(pictureRow(conversation.recyclerView));
    }

    /** The conversation's picture message in the chat service, or null. */
    private static DocumentSnapshot pictureMessage(CollectionReference messages) {
        for (DocumentSnapshot message : messages.get().getResult().getDocuments()) {
            if (Long.valueOf(1).equals(message.get("type"))) {
                return message;
            }
        }
        return null;
    }

    /**
     * Settles until the condition holds, for at most 20 seconds: the list shows a change once the background work that
     * its answer passes through has ended, which on a busy machine can outlast one settle.
     */
    private static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < end);
    }

    /** The conversation's row of an own picture, or null. */
    private static SyncingImageHolder pictureRow(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildViewHolder(rows.getChildAt(i)) instanceof SyncingImageHolder) {
                return (SyncingImageHolder) rows.getChildViewHolder(rows.getChildAt(i));
            }
        }
        return null;
    }
}
