package account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.product.settings.ProductSettings;

import com.ceag.app.R;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.component.EditTextFrameLayout;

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

/**
 * The account list's rows, as the trip screen's profile button opens the list for the stand-in's signed-in
 * traveller: restoring purchases and B+.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountListTest {
    @Rule
    public StandIn standIn = new StandIn();

    private Context context;
    private FragmentActivity activity;

    /** Ann signed in, her account list open. */
    private void openList() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", null);
        context = RuntimeEnvironment.getApplication();
        activity = StartApp.startSignedIn(context);
        AccountDialog.openDialog(activity.getSupportFragmentManager());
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

    private static void findText(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findText(((ViewGroup) view).getChildAt(i), text, out);
        }
    }
}
