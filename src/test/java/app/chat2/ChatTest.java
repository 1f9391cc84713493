package app.chat2;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.contacts.list.ContactsListDialog;
import app.database.DatabaseHelper2;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The trip's chat: the chat list's traveller opens the conversation shared with him, whose messages show, and a message is sent. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void conversationShowsAndSendsMessages() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", null);
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        FragmentActivity activity = StartApp.launch(context);
        StartApp.signIn(context, 7, "tok-7");
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSql("INSERT INTO ZVOYAGE (ZIDMTRIP, ZNAME) VALUES (31, 'Lisbon')", new String[0]);
        db.execSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN, ZTRIPROLEID) VALUES (31, 1, 1)", new String[0]);
        // The chat service's data: Ann's and Bob's conversation on the Lisbon trip, with Bob's message, and their profiles.
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        String thread = firestore.collection("apps/ceag_app/threads").add(Map.of("voyageID", "31", "wall", false,
                "lastUpdated", new Date(), "users", Map.of("7", Map.of("active", true), "8", Map.of("active", true))))
                .getResult().getId();
        String messages = "apps/ceag_app/threads/" + thread + "/messages";
        firestore.collection(messages).add(Map.of("text", "Meet at the tram stop", "type", 0, "creatorID", "8",
                "delivered", true, "createdAt", new Date()));
        firestore.collection("apps/ceag_app/users").add(Map.of("uid", "7", "userName", "Ann Lee", "firstName", "Ann",
                "threads", Map.of("31", Map.of("31", 1, thread, 1))));
        firestore.collection("apps/ceag_app/users").add(Map.of("uid", "8", "userName", "Bob Ray", "firstName", "Bob",
                "threads", Map.of("31", Map.of("31", 1, thread, 1))));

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
        assertTrue(texts(bob).contains("Bob Ray"));
        bob.performClick();
        StartApp.settle();

        ConversationDialogFragment conversation = (ConversationDialogFragment) list.getChildFragmentManager()
                .findFragmentByTag(ConversationDialogFragment.class.toString());
        assertEquals(thread, conversation.threadId);
        assertTrue(texts(conversation.recyclerView).contains("Meet at the tram stop"));
        ((EditText) conversation.requireView().findViewById(R.id.userMessage)).setText("On my way");
        conversation.requireView().findViewById(R.id.sendBtn).performClick();
        StartApp.settle();

        List<String> sent = new ArrayList<>();
        for (DocumentSnapshot message : firestore.collection(messages).get().getResult().getDocuments()) {
            sent.add(message.get("creatorID") + ": " + message.get("text"));
        }
        assertTrue(sent.contains("7: On my way"));
        assertTrue(texts(conversation.recyclerView).contains("On my way"));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
