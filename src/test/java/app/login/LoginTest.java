package app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.support2.AppUtils2;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.travel.trip.activity.TripActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen as a new user finds it from the launcher: its form typed and its button clicked signs in
 * against the back office and starts the trips, a later start online goes straight to the trips, and each
 * refused answer shows its message and signs nobody in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StandIn standIn = new StandIn();

    private Context context;
    private FragmentActivity activity;
    private HybridLoginFragment form;

    private void start() throws Exception {
        standIn.start("[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\", \"first_name\": \"Ann\","
                + " \"last_name\": \"Lee\", \"authentication_token\": \"tok-7\"}]",
                "[{\"id\": 31, \"user_ids\": [7], \"booking_reference\": \"LIS-31\"}]");
        context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        activity = StartApp.launch(context);
        form = StartApp.find(activity.getSupportFragmentManager(), HybridLoginFragment.class);
        assertFalse(UserSession.isLoggedIn(context));
    }

    /** The form's e-mail mode (its first shows the names and booking reference), typed in and its button clicked. */
    private void logIn(String email, String password) throws Exception {
        if (!form.hybridForm.passwordVisible) {
            ((View) form.hybridForm.primaryButton).performClick();
        }
        ((EditTextFrameLayout) form.hybridForm.inputField).setValue(email);
        ((EditTextFrameLayout) form.hybridForm.passwordField).setValue(password);
        form.loginButton.targetView.performClick();
        StartApp.settle();
    }

    @Test
    public void emailAndPasswordSignInAndTheNextStartGoesToTheTrips() throws Exception {
        start();
        logIn("ann@example.com", "secret");

        assertTrue(UserSession.isLoggedIn(context));
        assertEquals(7, UserSession.getUserId(context));
        assertEquals("tok-7", UserSession.getAuthToken(context));
        Intent trips = shadowOf(activity).getNextStartedActivity();
        assertEquals(TripActivity.class.getName(), trips.getComponent().getClassName());

        // The app started again, online, with that session (the notification question skipped again): the trips.
        FragmentActivity again = StartApp.launch(context);
        assertEquals(TripActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginsShowTheirMessageAndSignNobodyIn() throws Exception {
        start();
        // A booking reference that no voyage holds (the form's first mode: names and booking reference).
        ((EditTextFrameLayout) form.fieldsHolder.firstNameView).setValue("Ann");
        ((EditTextFrameLayout) form.fieldsHolder.lastNameView).setValue("Lee");
        ((EditTextFrameLayout) form.fieldsHolder.bookingRefView).setValue("LIS-99");
        form.loginButton.targetView.performClick();
        StartApp.settle();
        assertRefused(context.getString(R.string.The_information_entered_is_incorrect));

        logIn("nobody@example.com", "secret");
        assertRefused(context.getString(R.string.Please_provide_a_valid_email_and_password));

        // A wrong password: the back office's 203, which the journal's sign-in form reads as one (the same request), and
        // for which this form's LoginFragment.handleLoginResult has no message of its own.
        logIn("ann@example.com", "wrong");
        assertRefused(AppUtils2.getConnectionErrorMessage(context));
    }

    /** The dialog over the login shows the message, nobody is signed in and no screen was started; the dialog is closed. */
    private void assertRefused(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains(message));
        assertFalse(UserSession.isLoggedIn(context));
        assertEquals(-1, UserSession.getUserId(context));
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.dismiss();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
