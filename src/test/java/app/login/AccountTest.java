package app.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import account.AccountDialog;

import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.journal.GuideTripJournalMainActivity;
import com.velbevik.view.journal.main.JournalMainFragment;

import login.dialog.LoginSelectionDialog;
import login.dialog.RegisterDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import start.StandIn;
import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's jobs in the sign-in choice that the journal and the profile offer a signed-out user
 * (LoginSelectionDialog): joining makes an account on the back office and signs it in; the sign-in's
 * forgotten password sends the reset mail.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public StandIn standIn = new StandIn();

    private Context context;
    private FragmentActivity activity;

    /** The stand-in back office over a data folder with one account, the app started from its launcher. */
    private void start() throws Exception {
        standIn.start("[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\", \"first_name\": \"Ann\","
                + " \"last_name\": \"Lee\"}]", "[{\"id\": 31, \"user_ids\": [7], \"booking_reference\": \"LIS-31\"}]");
        context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        activity = StartApp.launch(context);
        assertFalse(UserSession.isLoggedIn(context));
    }

    /**
     * The journal's main screen, as the app opens it when no main journal is stored, pulled to refresh by the signed-out
     * user: it offers the sign-in choice (mode 53), whose button given opens its form.
     */
    private RegisterDialog journalForm(int button) throws Exception {
        FragmentActivity journal = Robolectric.buildActivity(GuideTripJournalMainActivity.class).setup().get();
        StartApp.settle();
        JournalMainFragment main = StartApp.find(journal.getSupportFragmentManager(), JournalMainFragment.class);
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(main.refreshLayout)).onRefresh();
        StartApp.settle();
        return clickChoice(main.getChildFragmentManager(), button);
    }

    /** The sign-in choice shown over that manager, its button clicked: the form it opens. */
    private static RegisterDialog clickChoice(FragmentManager manager, int button) throws Exception {
        Fragment choice = manager.findFragmentByTag(LoginSelectionDialog.class.toString())
                .getChildFragmentManager().findFragmentById(R.id.default_container_fragment);
        choice.requireView().findViewById(button).performClick();
        StartApp.settle();
        return (RegisterDialog) choice.getChildFragmentManager().findFragmentByTag(RegisterDialog.class.toString());
    }

    /** The form's button clicked: its task runs and its answer shows. */
    private static void submit(RegisterDialog form) throws Exception {
        form.requireView().findViewById(R.id.registerBtn).performClick();
        StartApp.settle();
    }

    @Test
    public void namesAndBookingReferenceSignIn() throws Exception {
        start();
        // The login screen's form, in its first mode: the traveller's names and booking reference.
        Fragment splash = activity.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        HybridLoginFragment form = (HybridLoginFragment) splash.getChildFragmentManager().findFragmentById(R.id.guide_sp_login_container)
                .getChildFragmentManager().findFragmentById(R.id.guide_login_container);
        ((EditTextFrameLayout) form.fieldsHolder.firstNameView).setValue("Ann");
        ((EditTextFrameLayout) form.fieldsHolder.lastNameView).setValue("Lee");
        ((EditTextFrameLayout) form.fieldsHolder.bookingRefView).setValue("LIS-31");
        form.loginButton.targetView.performClick();
        StartApp.settle();

        assertTrue(UserSession.isLoggedIn(context));
        assertEquals(7, UserSession.getUserId(context));
    }

    @Test
    public void joiningMakesAnAccountAndSignsItIn() throws Exception {
        start();
        // The journal's sign-in choice: Join opens the sign-up form.
        RegisterDialog form = journalForm(R.id.joinMtripBtn);
        form.firstNameET.setValue("Bob");
        form.emailET.setValue("bob@example.com");
        form.passwordET.setValue("secret1");
        form.confirmPasswordET.setValue("secret1");
        submit(form);

        assertTrue(UserSession.isLoggedIn(context));
        assertEquals("bob@example.com", UserSession.getInstance(context).getAccount(context).email);
    }

    @Test
    public void joiningWithATakenEmailSaysSo() throws Exception {
        start();
        RegisterDialog form = journalForm(R.id.joinMtripBtn);
        form.firstNameET.setValue("Ann");
        form.emailET.setValue("ann@example.com");
        form.passwordET.setValue("secret1");
        form.confirmPasswordET.setValue("secret1");
        submit(form);

        assertFalse(UserSession.isLoggedIn(context));
        List<String> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(context.getString(R.string.An_account_with_the_same_email_address_already_exists)));
    }

    @Test
    public void joiningFromTheProfileAsksForConfirmationAndResendsIt() throws Exception {
        start();
        // As the profile shows it (mode 54): the account made must be confirmed before signing in.
        LoginSelectionDialog.showDialog(54, 54, activity.getSupportFragmentManager());
        StartApp.settle();
        RegisterDialog form = clickChoice(activity.getSupportFragmentManager(), R.id.joinMtripBtn);
        form.firstNameET.setValue("Bob");
        form.emailET.setValue("bob@example.com");
        form.passwordET.setValue("secret1");
        form.confirmPasswordET.setValue("secret1");
        submit(form);
        assertFalse(UserSession.isLoggedIn(context));
        List<View> resend = new ArrayList<>();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.Resend), resend);
        resend.get(0).performClick();
        StartApp.settle();

        List<String> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(context.getString(
                R.string.We_have_sent_you_an_email_to_confirm_your_email_address_and_validate_your_new_account)));
    }

    @Test
    public void journalsForgottenPasswordSendsTheResetMail() throws Exception {
        start();
        // The journal's sign-in choice: Log in opens the sign-in form (mode 51), whose Forgot password sends the reset.
        RegisterDialog form = journalForm(R.id.loginToMtripBtn);
        form.emailET.setValue("ann@example.com");
        form.requireView().findViewById(R.id.forgotPwdBtn).performClick();
        StartApp.settle();

        String mails = outbox();
        assertTrue(mails, mails.contains("\"to\":\"ann@example.com\"") && mails.contains("/reset_password?token="));
    }

    @Test
    public void journalsWrongPasswordMessageSendsTheResetFromItsForgotPasswordOnly() throws Exception {
        start();
        // The journal's sign-in form with a wrong password: the message's Cancel closes it, its Forgot password sends the reset.
        RegisterDialog form = journalForm(R.id.loginToMtripBtn);
        form.emailET.setValue("ann@example.com");
        form.passwordET.setValue("wrong1");
        for (int button : new int[] {R.string.Cancel, R.string.Forgot_password}) {
            assertFalse(outbox(), outbox().contains("ann@example.com"));
            submit(form);
            List<View> found = new ArrayList<>();
            findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(button), found);
            found.get(0).performClick();
            StartApp.settle();
        }

        String mails = outbox();
        assertTrue(mails, mails.contains("\"to\":\"ann@example.com\"") && mails.contains("/reset_password?token="));
        assertFalse(UserSession.isLoggedIn(context));
    }

    /** The mails that the stand-in back office has sent. */
    private String outbox() throws Exception {
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Field outbox = store.getType().getDeclaredField("outbox");
        outbox.setAccessible(true);
        return String.valueOf(outbox.get(store.get(standIn.server)));
    }

    @Test
    public void logoutSignsTheUserOutAndReturnsToTheSplash() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\"}]");
        context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // The account list, as the trip screen's settings button opens it: its logout, confirmed.
        activity = StartApp.openTrip(RuntimeEnvironment.getApplication());
        activity.findViewById(R.id.settingTv).performClick();
        StartApp.settle();
        AccountDialog account = (AccountDialog) activity.getSupportFragmentManager().findFragmentByTag(AccountDialog.class.toString());
        ((View) account.binding.second).performClick();
        StartApp.settle();
        List<View> logout = new ArrayList<>();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.Logout), logout);
        logout.get(0).performClick();
        StartApp.settle();

        assertFalse(UserSession.isLoggedIn(context));
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        assertEquals(GuideContainerSplashScreenActivity.class.getName(), last.getComponent().getClassName());
    }

    private static void findText(View view, String text, List<View> out) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            findText(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
