package account;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.guide.DeleteGuideDialog;
import app.guide.util.GuideDataUtils;
import app.product.settings.ProductSettings;

import com.ceag.app.R;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.guide.GuideHomeTest;
import com.velbevik.view.settings.delete.worker.DeleteGuideDataWorker;
import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The account list's rows, as the trip screen's settings button opens the list for the stand-in's signed-in
 * traveller: restoring purchases, B+, and deleting a guide that the trip's destination row downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {
    @Rule
    public StandIn standIn = new StandIn();

    private Context context;
    private FragmentActivity activity;

    /**
     * Ann's account list, as she opens it from her trip's screen: the screen's destination row downloaded Lisbon's guide
     * (the app's own guide is on the device too); her trip opened again from her trip list, its settings button opens
     * the list.
     */
    private void openList() throws Exception {
        GuideHomeTest.tripGuide(standIn);
        context = RuntimeEnvironment.getApplication();
        activity = StartApp.openTrip(RuntimeEnvironment.getApplication());
        activity.findViewById(R.id.settingTv).performClick();
        StartApp.settle();
    }

    /** A tap on the row (or button) showing that text. */
    private void tap(int text) throws InterruptedException {
        // The windows as the device stacks them: the top one's match.
        List<View> found = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            findText(window, context.getString(text), found);
        }
        View view = found.get(found.size() - 1);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        StartApp.settle();
    }

    @Test
    public void restoringPurchasesAsksTheStore() throws Exception {
        openList();
        tap(R.string.Restore_purchased);

        // The store's answer: the stand-in's billing knows no purchase, so nothing is restored.
        Object restored = GuideDataUtils.getViewModelForActivity(ProductSettings.class, activity).liveData.getValue();
        assertEquals(new ArrayList<String>(), restored);
    }

    @Test
    public void bPlusUnlinksAndActivates() throws Exception {
        openList();
        // Not yet asked for: the form unlinks; the back office's "valid" answer stores that B+ is to be offered.
        tap(R.string.B_plus);
        submitBPlus();
        assertEquals(1, UserPreferences.getInstance(context).getIntPref(0, "activate_bplus"));
        // Offered now: the form activates it.
        tap(R.string.B_plus);
        submitBPlus();
        assertEquals(0, UserPreferences.getInstance(context).getIntPref(0, "activate_bplus"));
    }

    private void submitBPlus() throws InterruptedException {
        BPlusFragment form = StartApp.find(activity.getSupportFragmentManager(), BPlusFragment.class);
        ((EditTextFrameLayout) form.bPlusPresenter.inputField).setValue("ann@example.com");
        ((EditTextFrameLayout) form.bPlusPresenter.passwordField).setValue("secret");
        form.requireView().findViewById(R.id.SubmitBtn).performClick();
        StartApp.settle();
    }

    @Test
    public void deletingAGuideTheTripDownloaded() throws Exception {
        openList();
        tap(R.string.Delete_guides_and_maps);
        DeleteGuideDialog dialog = StartApp.find(activity.getSupportFragmentManager(), DeleteGuideDialog.class);
        RecyclerView list = dialog.requireView().findViewById(R.id.recyclerViewList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lisbon", ((TextView) list.getChildAt(0).findViewById(R.id.poiTitleTV)).getText().toString());

        list.getChildAt(0).findViewById(R.id.clearDataBtn).performClick();
        WorkInfo work = StartApp.runWork(context, BaseWorker.createUniqueName(context, DeleteGuideDataWorker.class, "lisbon"));
        assertEquals(WorkInfo.State.SUCCEEDED, work.getState());
        try (Cursor guides = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZSKU FROM ZGUIDE WHERE ZSKU = 'lisbon'", null)) {
            assertFalse(guides.moveToFirst());
        }
        // The list, reloaded once the delete is done, no longer offers it.
        long end = System.currentTimeMillis() + 10_000;
        while (list.getAdapter().getItemCount() > 0 && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private static void findText(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findText(((ViewGroup) view).getChildAt(i), text, out);
        }
    }
}
