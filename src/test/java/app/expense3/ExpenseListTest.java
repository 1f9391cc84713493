package app.expense3;

import android.app.Application;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.expense.ExpenseEditFragment;
import app.sheet.DismissableSheet;
import app.sync2.TripUtils;
import app.tripsync.SubjectViewModel;

import com.bumptech.glide.e_2;
import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The trip's expense list: the trip's sync stores its expenses for the traveller, the list opened from the trip's menu
 * link shows them and syncs them again, and a new expense is saved from its sheet (a blank amount refused).
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void syncedAndNewExpensesAreListedOnce() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"2027-05-01\", \"menu\": [\"mtrip://expense\"],"
                + " \"expenses\": [{\"id\": 501, \"amount\": 12.5, \"vendor\": \"Tram 28\", \"date\": \"2027-05-02\","
                + " \"updated_at\": \"2027-05-02T10:00:00Z\"}], \"expense_categories\": [{\"id\": 3, \"name\": \"Food\"}],"
                + " \"payment_modes\": [{\"id\": 4, \"name\": \"Cash\", \"translations\": {\"en\": \"Cash\"}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity activity = StartApp.startSignedIn(context);
        SubjectViewModel trips = new SubjectViewModel(context);
        trips.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> trips.loadWith(true, context)).get());
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // Ann picked Lisbon; its screen's sync stores the trip with its expenses, then syncs the expenses.
        e_2.g1(31, TravelRole.ROLE_TRAVELER, db);
        TripUtils.scheduleTravelSync(context, false);
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");

        // The trip menu's expense entry, as a tapped menu entry opens its link: the synced expense is listed.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://expense";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        ExpenseListDialog list = (ExpenseListDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ExpenseListDialog.class.toString());
        assertTrue(StartApp.texts(list.recyclerView).contains("Tram 28"));

        // A new expense: saved with a blank amount, it is refused; with one, the sheet syncs it and closes.
        list.requireView().findViewById(R.id.addBtn).performClick();
        StartApp.settle();
        DismissableSheet sheet = StartApp.find(list.getChildFragmentManager(), DismissableSheet.class);
        ExpenseEditFragment editor = StartApp.find(sheet.getChildFragmentManager(), ExpenseEditFragment.class);
        sheet.container.targetView.performClick();
        StartApp.settle();
        assertNotNull(editor.amountInput.textInputLayout.getError());
        editor.amountInput.setText("3.2");
        editor.vendorInput.setText("Cafe");
        sheet.container.targetView.performClick();
        StartApp.settle();
        assertEquals(WorkInfo.State.SUCCEEDED, StartApp.runWork(context,
                BaseWorker.createUniqueName(context, ExpenseWorker.class, " ")).getState());
        assertFalse(sheet.isAdded());
        assertTrue(StartApp.texts(list.recyclerView).containsAll(List.of("Tram 28", "Cafe")));

        // The trip synced once more: one row each, the coffee posted once.
        TripUtils.scheduleTravelSync(context, false);
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        for (String table : new String[]{"ZEXPENSE", "ZEXPENSECATEGORIES", "ZPAYMENTMODES"}) {
            try (Cursor cursor = db.rawQuery("SELECT ZIDMTRIP FROM " + table + " WHERE ZIDMTRIP > 0", new String[0])) {
                assertEquals(table, table.equals("ZEXPENSE") ? 2 : 1, cursor.getCount());
            }
        }
    }
}
