package app.tripsync;

import android.app.Application;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import account.AccountDialog;
import app.database.DatabaseHelper2;
import app.login.HybridLoginFragment;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip list's sync: the signed-in user's voyages are fetched from the back office and stored. */
@RunWith(RobolectricTestRunner.class)
public class TripListSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void signedInUsersVoyagesAreStored() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"2027-05-01\"}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        // Ann is signed in, as a login keeps her in the session.
        StartApp.signIn(context, 7, "tok-7");

        // The trip list's sync, with download, run in the background while the trip screen observes it.
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());

        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZVOYAGE.ZIDMTRIP, ZNAME, ZIDENTIFIER"
                + " FROM ZVOYAGE JOIN ZTI_TRIPROLE_RELATION ON ZTI_TRIPROLE_RELATION.ZVOYAGEID = ZVOYAGE.ZIDMTRIP",
                new String[0])) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(31, cursor.getInt(0));
            assertEquals("Lisbon", cursor.getString(1));
            assertEquals("LIS-31", cursor.getString(2));
        }
    }

    /**
     * Carl signs out from the trip screen's account list and Ann signs in on the login form of the same device: the
     * trip list that the login opens shows her voyages alone once its queued sync has run; once she has opened one of
     * them, a voyage deleted on the back office leaves it, with its rows, and one added there joins it, at her pull to
     * refresh.
     */
    @Test
    public void theNextTravellerSeesOnlyHerTrips() throws Exception {
        standIn.start("[" + StandIn.ANN + ", {\"id\": 8, \"email\": \"carl@example.com\", \"password\": \"secret\","
                + " \"authentication_token\": \"tok-8\"}]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\"},"
                + " {\"id\": 34, \"user_ids\": [7], \"name\": \"Porto\"}, {\"id\": 32, \"user_ids\": [8], \"name\": \"Oslo\"},"
                + " {\"id\": 33, \"user_ids\": [8], \"name\": \"Bergen\"}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // Carl, as his login keeps him in the session, on his trip's screen; his account list's logout, confirmed.
        StartApp.signIn(context, 8, "tok-8");
        FragmentActivity trip = StartApp.openTrip(context);
        trip.findViewById(R.id.settingTv).performClick();
        StartApp.settle();
        AccountDialog account = (AccountDialog) trip.getSupportFragmentManager().findFragmentByTag(AccountDialog.class.toString());
        ((View) account.binding.second).performClick();
        StartApp.settle();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.Logout));
        StartApp.settle();
        assertFalse(UserSession.isLoggedIn(context));

        // Ann on the launcher's login form, in its e-mail mode; the trip list that it opens, its sync run.
        FragmentActivity splash = StartApp.launch(context);
        HybridLoginFragment form = StartApp.find(splash.getSupportFragmentManager(), HybridLoginFragment.class);
        if (!form.hybridForm.passwordVisible) {
            ((View) form.hybridForm.primaryButton).performClick();
        }
        ((EditTextFrameLayout) form.hybridForm.inputField).setValue("ann@example.com");
        ((EditTextFrameLayout) form.hybridForm.passwordField).setValue("secret");
        form.loginButton.targetView.performClick();
        StartApp.settle();
        assertEquals(7, UserSession.getUserId(context));
        TripActivity list = Robolectric.buildActivity(TripActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        String work = app.sync2.TripUtils.class.getName() + "::2009_2001";
        StartApp.runWork(context, work);
        assertVoyages(list, "Lisbon", "Porto");

        // Porto opened from her list, its screen's sync run (it keeps the main trip's download record), and back.
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.tripListRV);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (StartApp.texts(rows.getChildAt(i)).contains("Porto")) {
                rows.getChildAt(i).performClick();
            }
        }
        StartApp.settle();
        FragmentActivity porto = Robolectric.buildActivity(TripEntryActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        StartApp.runWork(context, work);
        porto.finish();
        StartApp.settle();

        // Porto deleted on the back office and Faro added there; her list pulled to refresh.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field voyages = store.getType().getDeclaredField("voyages");
        voyages.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.Map<Integer, JSONObject> stored = (java.util.Map<Integer, JSONObject>) voyages.get(store.get(standIn.server));
        stored.remove(34);
        stored.put(35, new JSONObject("{\"id\": 35, \"user_ids\": [7], \"name\": \"Faro\", \"voyage_items\": [], \"expenses\": [],"
                + " \"documents\": [], \"updated_at\": \"2026-01-01T00:00:00Z\"}"));
        list.actionHandler.onRefresh();
        StartApp.runWork(context, work);
        assertVoyages(list, "Lisbon", "Faro");
    }

    /** The trip list shows those voyages alone, and the device stores them alone, with their roles. */
    private static void assertVoyages(TripActivity list, String... names) throws Exception {
        StartApp.settle();
        java.util.List<String> listed = StartApp.texts(list.findViewById(R.id.tripListRV));
        for (String name : new String[]{"Lisbon", "Porto", "Faro", "Oslo", "Bergen"}) {
            assertEquals(listed.toString(), java.util.Arrays.asList(names).contains(name), listed.contains(name));
        }
        try (Cursor rows = DatabaseHelper2.getInstance(list).rawQuery("SELECT ZIDMTRIP FROM ZVOYAGE UNION ALL"
                + " SELECT ZVOYAGEID FROM ZTI_TRIPROLE_RELATION", new String[0])) {
            assertEquals(2 * names.length, rows.getCount());
        }
    }

    /** Taps the view that shows the text, inside the view. */
    private static boolean tapText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick() || true;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (tapText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
