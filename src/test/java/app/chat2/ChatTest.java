package app.chat2;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.SyncingImageHolder;
import app.contacts.list.ContactsListDialog;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;

import com.ceag.app.R;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The trip's chat: the chat list's traveller opens the conversation shared with him, whose messages show, a message is
 * sent, and the traveller's own picture deleted in the edit mode leaves the conversation and the picture store.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void conversationShowsSendsAndDeletesMessages() throws Exception {
        // The chat service's data: Ann's and Bob's conversation on the Lisbon trip, with Ann's uploaded picture and Bob's
        // message, and their profiles.
        standIn.write("firestore.json", "{\"apps/ceag_app/threads/t31\": {\"voyageID\": \"31\", \"wall\": false,"
                + " \"lastUpdated\": \"2027-05-01T09:00:00Z\", \"users\": {\"7\": {\"active\": true}, \"8\": {\"active\": true}}},"
                + " \"apps/ceag_app/threads/t31/messages/m0\": {\"type\": 1, \"imageFileName\": \"tram.jpg\", \"creatorID\": \"7\","
                + " \"uploaded\": 1, \"delivered\": true, \"createdAt\": \"2027-05-01T08:00:00Z\"},"
                + " \"apps/ceag_app/threads/t31/messages/m1\": {\"text\": \"Meet at the tram stop\", \"type\": 0, \"creatorID\": \"8\","
                + " \"delivered\": true, \"createdAt\": \"2027-05-01T09:00:00Z\"},"
                + " \"apps/ceag_app/users/7\": {\"uid\": \"7\", \"userName\": \"Ann Lee\", \"firstName\": \"Ann\","
                + " \"threads\": {\"31\": {\"31\": 1, \"t31\": 1}}},"
                + " \"apps/ceag_app/users/8\": {\"uid\": \"8\", \"userName\": \"Bob Ray\", \"firstName\": \"Bob\","
                + " \"threads\": {\"31\": {\"31\": 1, \"t31\": 1}}}}");
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\"}]");
        // Ann's picture, in the picture store where her upload put it.
        String picture = "/user_pictures/7/voyages/31/threads/t31/tram.jpg";
        HttpURLConnection put = (HttpURLConnection) new URL(standIn.server.url() + "/shard1.cdn.example" + picture).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        assertEquals(200, put.getResponseCode());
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
        ((EditText) conversation.requireView().findViewById(R.id.userMessage)).setText("On my way");
        conversation.requireView().findViewById(R.id.sendBtn).performClick();
        settleUntil(() -> StartApp.texts(conversation.recyclerView).contains("On my way"));

        List<String> sent = new ArrayList<>();
        for (DocumentSnapshot message : FirebaseFirestore.getInstance().collection("apps/ceag_app/threads/t31/messages")
                .get().getResult().getDocuments()) {
            sent.add(message.get("creatorID") + ": " + message.get("text"));
        }
        assertTrue(sent.contains("7: On my way"));
        assertTrue(StartApp.texts(conversation.recyclerView).contains("On my way"));

        // The edit mode: her picture's delete button removes it from the store and the conversation.
        conversation.editButton.performClick();
        StartApp.settle();
        pictureRow(conversation.recyclerView).deleteButton.targetView.performClick();
        settleUntil(() -> pictureRow(conversation.recyclerView) == null);
        assertEquals(404, ((HttpURLConnection) new URL(standIn.server.url() + picture).openConnection()).getResponseCode());
        for (DocumentSnapshot message : FirebaseFirestore.getInstance().collection("apps/ceag_app/threads/t31/messages")
                .get().getResult().getDocuments()) {
            assertFalse("tram.jpg".equals(message.get("imageFileName")));
        }
        assertNull(pictureRow(conversation.recyclerView));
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
