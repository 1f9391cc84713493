package app.expense3;

import android.app.Application;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.expense.Expense;
import app.expense.ExpenseDao;
import app.tripsync.SubjectViewModel;

import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.workers.BaseWorker;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The trip's expense list: opened from the trip's menu link, it fetches the trip's expenses and pushes the new ones. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void openedListFetchesStoredExpensesAndPushesNewOnes() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"2027-05-01\", \"menu\": [\"mtrip://expense\"],"
                + " \"expenses\": [{\"id\": 501, \"amount\": 12.5, \"vendor\": \"Tram 28\", \"date\": \"2027-05-02\","
                + " \"updated_at\": \"2027-05-02T10:00:00Z\"}]}]");
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = StartApp.startSignedIn(context);
        // The trip's guide set the app's language, as a loaded guide does.
        UserPreferences.getInstance(context).applyLanguage(context, "en");
        SubjectViewModel trips = new SubjectViewModel(context);
        trips.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> trips.loadWith(true, context)).get());
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // Lisbon is the trip Ann opened.
        db.execSql("UPDATE ZTI_TRIPROLE_RELATION SET ZISMAIN = 1 WHERE ZVOYAGEID = 31", new String[0]);

        // Ann noted a coffee while offline: stored without a server id, as the editor stores it.
        Expense coffee = new Expense(31, 7, new JSONObject("{\"amount\": 3.2, \"vendor\": \"Cafe\","
                + " \"date\": \"2027-05-03\", \"updated_at\": \"2027-05-03T09:00:00Z\", \"id_local\": \"local-1\"}"));
        assertTrue(ExpenseDao.saveExpense(coffee, false, db));

        // The trip menu's expense entry, as a tapped menu entry opens its link.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://expense";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        ExpenseListDialog list = (ExpenseListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ExpenseListDialog.class.toString());
        assertNotNull(list);
        // The list queued the expense sync, which runs once the device is online.
        StartApp.runWork(context, BaseWorker.createUniqueName(context, ExpenseWorker.class, " "));

        // The trip's expense from the server is stored and the coffee, pushed, got its server id.
        try (Cursor cursor = db.rawQuery("SELECT ZIDMTRIP, ZVENDOR FROM ZEXPENSE ORDER BY ZVENDOR", new String[0])) {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getInt(0) > 0);
            assertEquals("Cafe", cursor.getString(1));
            assertTrue(cursor.moveToNext());
            assertEquals(501, cursor.getInt(0));
        }
    }
}
