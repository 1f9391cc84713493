package app.list2;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The trip menu's contact entry: the trip agency's contact channels, one tap away from a call. */
@RunWith(RobolectricTestRunner.class)
public class ContactMenuTest {
    @Test
    public void agencysPhoneIsCalledFromTheContactMenu() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        FragmentActivity activity = StartApp.launch(context);
        // The main trip's travel agency, with its contact channels as the group's data gives them.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        ContentValues voyage = new ContentValues();
        voyage.put("ZIDMTRIP", 31);
        voyage.put("ZGROUPID", 12);
        db.getWritableDatabase().insert("ZVOYAGE", null, voyage);
        ContentValues role = new ContentValues();
        role.put("ZVOYAGEID", 31);
        role.put("ZISMAIN", 1);
        db.getWritableDatabase().insert("ZTI_TRIPROLE_RELATION", null, role);
        ContentValues agency = new ContentValues();
        agency.put("ZGROUPID", 12);
        agency.put("ZNAME", "Atlantic Travel");
        agency.put("ZGROUPCONTACTS", "{\"phone\": [{\"contact_label\": \"Lisbon office\", \"contact_method\": \"+351 21 000 0000\","
                + " \"contact_text\": \"9 to 5\"}], \"email\": [{\"contact_label\": \"Desk\", \"contact_method\": \"desk@example.com\"}]}");
        db.getWritableDatabase().insert("ZGROUPINFO", null, agency);

        // The menu entry's link, as a tapped menu entry opens it.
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
