package app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.component.EditTextFrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login: the e-mail and password typed into the login screen sign the user in against the back office. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void emailAndPasswordSignIn() throws Exception {
        standIn.start("[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\", \"first_name\": \"Ann\","
                + " \"authentication_token\": \"tok-7\"}]", null);
        Context context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        // The device is online: its active network reaches the internet.
        StartApp.online(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FragmentActivity activity = (FragmentActivity) Robolectric
                .buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertFalse(UserSession.isLoggedIn(context));

        Fragment splash = activity.getSupportFragmentManager().findFragmentById(R.id.default_container_fragment);
        Fragment login = splash.getChildFragmentManager().findFragmentById(R.id.guide_sp_login_container);
        HybridLoginFragment form = (HybridLoginFragment) login.getChildFragmentManager()
                .findFragmentById(R.id.guide_login_container);
        ((View) form.hybridForm.primaryButton).performClick();
        ((EditTextFrameLayout) form.hybridForm.inputField).setValue("ann@example.com");
        ((EditTextFrameLayout) form.hybridForm.passwordField).setValue("secret");
        // The login button's task, as the button's click runs it (through app.tasks2.DispatchTask, still
        // on the exclude list): checked on the main thread, sent in the background, answered on the main.
        app.command.ActionCallback task = form.loginButton.waitingTask;
        assertTrue(task.isReady());
        Object answer = Executors.newSingleThreadExecutor().submit(task::createTask).get();
        task.handleResult(answer);
        StartApp.settle();

        assertTrue(UserSession.isLoggedIn(context));
        assertEquals(7, UserSession.getUserId(context));
        assertEquals("tok-7", UserSession.getAuthToken(context));
    }
}
