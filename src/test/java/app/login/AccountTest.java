package app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.command.ActionCallback;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.component.police.WaitingButton;

import login.dialog.LoginSelectionDialog;
import login.dialog.RegisterDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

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
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private Context context;
    private FragmentActivity activity;

    /** The stand-in back office over a data folder with one account, the app started from its launcher. */
    private void start() throws Exception {
        File data = folder.newFolder("stub-data");
        Files.write(new File(data, "accounts.json").toPath(), ("[{\"id\": 7, \"email\": \"ann@example.com\","
                + " \"password\": \"secret\", \"first_name\": \"Ann\"}]").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(0, data);
        System.setProperty("app.server", server.url());
        context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        activity = (FragmentActivity) Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        assertFalse(UserSession.isLoggedIn(context));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("app.server");
    }

    /** The sign-in choice in the mode given, its button clicked: the form it opens. */
    private RegisterDialog openForm(int mode, int button) throws Exception {
        LoginSelectionDialog.showDialog(mode, mode, activity.getSupportFragmentManager());
        StartApp.settle();
        Fragment choice = activity.getSupportFragmentManager().findFragmentByTag(LoginSelectionDialog.class.toString())
                .getChildFragmentManager().findFragmentById(R.id.default_container_fragment);
        choice.requireView().findViewById(button).performClick();
        StartApp.settle();
        return (RegisterDialog) choice.getChildFragmentManager().findFragmentByTag(RegisterDialog.class.toString());
    }

    @Test
    public void joiningMakesAnAccountAndSignsItIn() throws Exception {
        start();
        // As the journal's refresh shows it to a signed-out user (mode 53): Join opens the sign-up form.
        RegisterDialog form = openForm(53, R.id.joinMtripBtn);
        form.firstNameET.setValue("Bob");
        form.emailET.setValue("bob@example.com");
        form.passwordET.setValue("secret1");
        form.confirmPasswordET.setValue("secret1");
        // The join button's task, as its click runs it (through app.tasks2.DispatchTask, still listed).
        ActionCallback task = ((WaitingButton) form.requireView().findViewById(R.id.registerWaitingButton)).waitingTask;
        assertTrue(task.isReady());
        task.handleResult(Executors.newSingleThreadExecutor().submit(task::createTask).get());
        StartApp.settle();

        assertTrue(UserSession.isLoggedIn(context));
        assertEquals("bob@example.com", UserSession.getInstance(context).getAccount(context).email);
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() throws Exception {
        start();
        // As the profile shows it (mode 54): Log in opens the sign-in form, which offers the reset.
        RegisterDialog form = openForm(54, R.id.loginToMtripBtn);
        form.emailET.setValue("ann@example.com");
        form.requireView().findViewById(R.id.forgotPwdBtn).performClick();
        StartApp.settle();

        List<String> texts = new ArrayList<>();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(context.getString(
                R.string.An_email_with_your_authentication_information_has_been_sent_to_STRING, "ann@example.com")));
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
