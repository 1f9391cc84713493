package app.expense3;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.work.WorkInfo;

import app.database.DatabaseHelper2;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DocumentRequest;
import app.expense.ExpenseEditFragment;
import app.guide.util.AppPaths;
import app.sheet.DismissableSheet;
import app.sync2.TripUtils;

import com.ceag.app.R;
import com.velbevik.view.expense.workers.ExpenseWorker;
import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.internal.TextListener;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import start.StandIn;
import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's expense list: the trip's sync stores its expenses for the traveller, the list opened from the trip's menu
 * link shows them and syncs them again, and a new expense is saved from its sheet (a blank amount refused) with a
 * receipt picture, which the picture store keeps; on a fresh device the receipt of an expense that Ann's other device
 * saved comes back with its expense, and the report of the expenses is sent with it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListTest {
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    private final byte[] picture = {(byte) 0xFF, (byte) 0xD8, 7, (byte) 0xFF, (byte) 0xD9};
    private FragmentActivity activity;
    private DatabaseHelper2 db;

    @Test
    public void syncedAndNewExpensesAreListedOnceWithTheNewReceiptStored() throws Exception {
        ExpenseListDialog list = openList(false);
        assertTrue(StartApp.texts(list.recyclerView).contains("Tram 28"));

        // A new expense: saved with a blank amount, it is refused; with one and a receipt picked with the photo picker,
        // the sheet syncs it and closes.
        list.requireView().findViewById(R.id.addBtn).performClick();
        StartApp.settle();
        DismissableSheet sheet = StartApp.find(list.getChildFragmentManager(), DismissableSheet.class);
        ExpenseEditFragment editor = StartApp.find(sheet.getChildFragmentManager(), ExpenseEditFragment.class);
        sheet.container.targetView.performClick();
        StartApp.settle();
        assertNotNull(editor.amountInput.textInputLayout.getError());
        editor.amountInput.setText("3.2");
        editor.vendorInput.setText("Cafe");
        File picked = folder.newFile("bill.jpg");
        Files.write(picked.toPath(), picture);
        editor.addReceiptButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartApp.settle();
        String receipt = editor.expense.receiptName;
        sheet.container.targetView.performClick();
        StartApp.settle();
        assertEquals(WorkInfo.State.SUCCEEDED, StartApp.runWork(context,
                BaseWorker.createUniqueName(context, ExpenseWorker.class, " ")).getState());
        assertFalse(sheet.isAdded());
        assertTrue(StartApp.texts(list.recyclerView).containsAll(List.of("Tram 28", "Cafe")));
        // The receipt is in the picture store at the key of Ann's receipts of the voyage.
        assertArrayEquals(picture, stored("/user_pictures/7/voyages/31/" + receipt));
        // Ann's other device (see main) leaves it so: saved, not synced again.
        if (standIn.server == null) {
            return;
        }

        // The trip synced once more: one row each, the coffee posted once.
        TripUtils.scheduleTravelSync(context, false);
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        for (String table : new String[]{"ZEXPENSE", "ZEXPENSECATEGORIES", "ZPAYMENTMODES"}) {
            try (Cursor cursor = db.rawQuery("SELECT ZIDMTRIP FROM " + table + " WHERE ZIDMTRIP > 0", new String[0])) {
                assertEquals(table, table.equals("ZEXPENSE") ? 2 : 1, cursor.getCount());
            }
        }
    }

    @Test
    public void receiptComesBackToAFreshDeviceAndIsSentWithTheReport() throws Exception {
        // Ann's coffee, which her other device saved with its receipt picked: the trip's sync brings its receipt.
        ExpenseListDialog list = openList(true);
        String receipt;
        try (Cursor cursor = db.rawQuery("SELECT ZIMAGEFILENAME FROM ZEXPENSE WHERE ZVENDOR = ?", new String[]{"Cafe"})) {
            assertTrue(cursor.moveToFirst());
            receipt = cursor.getString(0);
        }
        File copy = new File(AppPaths.getInstance(context).getReceiptPicPath(7, 31), receipt);
        for (long end = System.currentTimeMillis() + 10_000; copy.length() < picture.length && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
        }
        assertArrayEquals(picture, Files.readAllBytes(copy.toPath()));

        // The report sent from the list to the address typed: the receipts' zip is put in the store, then it is mailed.
        list.sendButton.targetView.performClick();
        StartApp.settle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.textET)).setText("boss@example.com");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(stored("/user_pictures/7/voyages/31/receipts.zip")))) {
            ZipEntry zipped = zip.getNextEntry();
            assertTrue(zipped.getName().endsWith(receipt));
            assertArrayEquals(picture, zip.readAllBytes());
        }
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field outbox = store.getType().getDeclaredField("outbox");
        outbox.setAccessible(true);
        String mails = String.valueOf(outbox.get(store.get(standIn.server)));
        assertTrue(mails, mails.contains("\"to\":\"boss@example.com\""));
    }

    /** One test of this class (its name given) run as Ann's other device: a process of its own on the app.server given. */
    public static void main(String[] args) {
        JUnitCore device = new JUnitCore();
        device.addListener(new TextListener(System.out));
        System.exit(device.run(Request.method(ExpenseListTest.class, args[0])).wasSuccessful() ? 0 : 1);
    }

    /**
     * Ann's Lisbon trip with its tram ticket on the stand-in (on her other device, see main, the one that app.server
     * names), with, if asked, a coffee that her other device saved first with its receipt picked; synced on this device,
     * and its expense list opened from the trip's menu link.
     */
    private ExpenseListDialog openList(boolean savedOnOtherDevice) throws Exception {
        if (System.getProperty("app.server") == null) {
            standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\","
                    + " \"booking_reference\": \"LIS-31\", \"start_date\": \"2027-05-01\", \"menu\": [\"mtrip://expense\"],"
                    + " \"expenses\": [{\"id\": 501, \"amount\": 12.5, \"vendor\": \"Tram 28\", \"date\": \"2027-05-02\","
                    + " \"updated_at\": \"2027-05-02T10:00:00Z\"}], \"expense_categories\": [{\"id\": 3, \"name\": \"Food\"}],"
                    + " \"payment_modes\": [{\"id\": 4, \"name\": \"Cash\", \"translations\": {\"en\": \"Cash\"}}]}]");
            // The app's own data, which the trip's guide download fetches first: a failed fetch there stops every
            // download under way, the receipt's too.
            standIn.serveAppGuide();
        }
        if (savedOnOtherDevice) {
            List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
            command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            command.addAll(List.of("-Dapp.server=" + standIn.server.url(), "-cp", System.getProperty("java.class.path"),
                    ExpenseListTest.class.getName(), "syncedAndNewExpensesAreListedOnceWithTheNewReceiptStored"));
            File log = folder.newFile("other-device.log");
            int exit = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
            String output = Files.readString(log.toPath());
            assertEquals(output.substring(Math.max(0, output.length() - 4000)), 0, exit);
        }
        context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // Ann opens Lisbon from her trip list; its screen's sync stores the trip with its expenses, then syncs the expenses.
        activity = StartApp.openTrip(context);
        db = DatabaseHelper2.getInstance(context);

        // The trip menu's expense entry, as a tapped menu entry opens its link: the synced expense is listed.
        DocumentRequest entry = new DocumentRequest(1);
        entry.deepLink = "mtrip://expense";
        new DeepLinkHandler(entry, context).openLink(false, activity);
        StartApp.settle();
        return (ExpenseListDialog) activity.getSupportFragmentManager().findFragmentByTag(ExpenseListDialog.class.toString());
    }

    /** The stand-in's object at that path, as its GET serves it, once it is there (within ten seconds). */
    private byte[] stored(String path) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(100)) {
            HttpURLConnection get = (HttpURLConnection) new URL(System.getProperty("app.server") + path).openConnection();
            if (get.getResponseCode() == 200 || System.currentTimeMillis() > end) {
                return get.getResponseCode() == 200 ? get.getInputStream().readAllBytes() : new byte[0];
            }
        }
    }
}
