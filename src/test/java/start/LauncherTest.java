package start;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import account2.LoginFragment;

import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher intent opens the splash, which leads to the login when nobody is signed in. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherReachesLoginWhenNobodyIsSignedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GuideContainerSplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
        StartApp.settle();

        // Android 13 and later ask for the notification permission first; the user skips it.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.Skip), prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();

        Fragment splash = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.default_container_fragment);
        Fragment login = splash.getChildFragmentManager().findFragmentById(R.id.guide_sp_login_container);
        assertTrue(String.valueOf(login), login instanceof LoginFragment && login.getView().isShown());
    }
}
