package app.login;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.handlers.TaskHandler;
import app.util.UserSession;

import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.SplashLinkCallback;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A login link: the parameters that the link service hands the launcher's start callback once a keyed
 * session reads the link (this build's key is empty, so the test hands them over as the service would).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkLoginTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aLoginLinksUserAndTokenSignIn() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", null);
        Context context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        FragmentActivity activity = StartApp.launch(context);
        assertFalse(UserSession.isLoggedIn(context));
        assertNotNull(StartApp.find(activity.getSupportFragmentManager(), BranchLoginFragment.class));

        JSONObject link = new JSONObject().put("+clicked_branch_link", true).put("user_id", 7).put("user_token", "tok-7");
        new TaskHandler(new SplashLinkCallback((GuideContainerSplashScreenActivity) activity), 0).onInitFinished(link, null);
        StartApp.settle();

        assertTrue(UserSession.isLoggedIn(context));
        assertEquals(7, UserSession.getUserId(context));
    }
}
