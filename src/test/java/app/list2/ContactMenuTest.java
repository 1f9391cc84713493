package app.list2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.holder.SyncingImageHolder;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import chat.ConversationDialog;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip menu's contact entry: the trip agency's contact channels, one tap away from a call; its chat opens the
 * account thread with the agency, where a picked picture goes to the picture store and an own picture is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMenuTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void agencysPhoneIsCalledFromTheContactMenu() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = agencyTrip(context);

        // The trip menu's entry, as a tapped menu entry opens its link.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://contact";
        entry.title = "Contact";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();

        ContactMenuDialog menu = (ContactMenuDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ContactMenuDialog.class.toString());
        assertNotNull(menu);
        RecyclerView rows = find(menu.requireView());
        View phone = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains("Lisbon office")) {
                phone = rows.getChildAt(i);
            }
        }
        assertNotNull(phone);
        phone.performClick();
        StartApp.settle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+351 21 000 0000", call.getData().toString());
    }

    @Test
    public void agencysSmsIsWrittenFromTheContactMenu() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = agencyTrip(context, 13,
                " \"sms\": [{\"contact_label\": \"Lisbon texts\", \"contact_method\": \"+351 21 000 0001\"}],");
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://contact";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        RecyclerView rows = find(StartApp.find(activity.getSupportFragmentManager(), ContactMenuDialog.class).requireView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains("Lisbon texts")) {
                rows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
        // The messaging app gets the agency's number right after the scheme (the trip's sync may start other screens).
        Intent sms = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            sms = Intent.ACTION_SENDTO.equals(next.getAction()) ? next : sms;
        }
        assertNotNull(sms);
        assertEquals("sms:+351210000001", sms.getData().toString());
    }

    @Test
    public void accountThreadPictureIsUploadedAndDeleted() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = agencyTrip(context);
        // The contact menu's chat row opens her account thread with the agency.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://contact";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        RecyclerView rows = find(StartApp.find(activity.getSupportFragmentManager(), ContactMenuDialog.class).requireView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains("Chat with us")) {
                rows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
        ConversationDialog conversation = StartApp.find(activity.getSupportFragmentManager(), ConversationDialog.class);

        // A picture picked with the photo picker is sent, put in the picture store and marked uploaded.
        File picked = new File(context.getCacheDir(), "tram.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        conversation.addButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CollectionReference messages = FirebaseFirestore.getInstance().collection("apps/ceag_app/account_threads/user_7_group_12/messages");
        String uploaded = "";
        DocumentSnapshot message = null;
        for (long end = System.currentTimeMillis() + 20_000; !"1".equals(uploaded) && System.currentTimeMillis() < end; ) {
            StartApp.settle();
            for (DocumentSnapshot sent : messages.get().getResult().getDocuments()) {
                message = sent;
                uploaded = String.valueOf(sent.get("uploaded"));
            }
        }
        assertEquals("1", uploaded);
        URL picture = new URL(standIn.server.url() + "/user_pictures/7/voyages/31/threads/user_7_group_12/" + message.get("imageFileName"));
        assertEquals(200, ((HttpURLConnection) picture.openConnection()).getResponseCode());

        // The edit mode: her picture's delete button removes it from the store and the conversation.
        conversation.editButton.performClick();
        StartApp.settle();
        SyncingImageHolder row = null;
        for (int i = 0; i < conversation.recyclerView.getChildCount(); i++) {
            if (conversation.recyclerView.getChildViewHolder(conversation.recyclerView.getChildAt(i)) instanceof SyncingImageHolder) {
                row = (SyncingImageHolder) conversation.recyclerView.getChildViewHolder(conversation.recyclerView.getChildAt(i));
            }
        }
        row.deleteButton.targetView.performClick();
        StartApp.settle();
        assertEquals(404, ((HttpURLConnection) picture.openConnection()).getResponseCode());
        assertTrue(messages.get().getResult().getDocuments().isEmpty());
        assertEquals(0, conversation.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void accountThreadShowsNewMessagesAfterTheDeviceTurns() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = agencyTrip(context);
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://contact";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        RecyclerView rows = find(StartApp.find(activity.getSupportFragmentManager(), ContactMenuDialog.class).requireView());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains("Chat with us")) {
                rows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();

        // The device turns with the conversation open: the trip screen and the conversation are made again.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        FragmentActivity turned = (FragmentActivity) controller.recreate().get();
        StartApp.settle();
        ConversationDialog conversation = StartApp.find(turned.getSupportFragmentManager(), ConversationDialog.class);
        conversation.messageInput.setText("Is the tram running?");
        conversation.sendButton.performClick();
        StartApp.settle();
        assertTrue(StartApp.texts(conversation.recyclerView).contains("Is the tram running?"));
    }

    /**
     * Ann signed in with the login form, which stores her travel agency with its contact channels as the group's data
     * gives them (a chat among them), and her Lisbon trip with that agency opened from her trip list: the trip screen.
     */
    private FragmentActivity agencyTrip(Application context) throws Exception {
        return agencyTrip(context, 12, "");
    }

    /**
     * As agencyTrip, for the agency of that group id with more contact channels (a JSON member each, with its comma):
     * another group than the other tests' one, as the app keeps an agency that it has stored.
     */
    private FragmentActivity agencyTrip(Application context, int groupId, String channels) throws Exception {
        standIn.start("[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\", \"authentication_token\": \"tok-7\","
                + " \"group_infos_array\": [{\"group_id\": " + groupId + ", \"name\": \"Atlantic Travel\", \"group_contacts\": {\"phone\":"
                + " [{\"contact_label\": \"Lisbon office\", \"contact_method\": \"+351 21 000 0000\", \"contact_text\": \"9 to 5\"}],"
                + channels
                + " \"email\": [{\"contact_label\": \"Desk\", \"contact_method\": \"desk@example.com\"}],"
                + " \"zendesk_chat\": [{\"contact_label\": \"Chat with us\"}]}}]}]",
                "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\", \"group_id\": " + groupId + "}]");
        StartApp.startWithLoginForm(context);
        return StartApp.openTrip(context);
    }

    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i))).append('|');
            }
        }
        return all.toString();
    }
}
