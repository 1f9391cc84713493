package app.dialogs;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ceag.app.R;
import com.velbevik.view.more.MorePanelListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.poi2.DataSource;
import app.util.UserSession;
import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's page options: from the More panel's share button, "Visit page" opens the signed-in user's page. */
@RunWith(RobolectricTestRunner.class)
public class WebsiteOptionsDialogTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void visitPageOpensTheUsersPage() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", null);
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        // Ann is signed in, with her page's name.
        DataSource ann = new DataSource();
        ann.id = 7;
        ann.authenticationToken = "tok-7";
        ann.status = UserSession.STATUS_ACTIVE;
        ann.urlName = "ann-page";
        UserSession.getInstance(context).saveUser(ann, context);

        FragmentActivity more = Robolectric.buildActivity(MorePanelListActivity.class).setup().get();
        StartApp.settle();
        Fragment stats = more.getSupportFragmentManager().findFragmentById(R.id.fragment_container_stats);
        stats.getView().findViewById(R.id.shareBtn).performClick();
        StartApp.settle();

        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        assertEquals(2, items.getCount());
        assertEquals(context.getString(R.string.Visit_page), items.getItemAtPosition(1).toString());
        shadowOf(items).performItemClick(1);
        StartApp.settle();

        Intent page = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://backoffice.example/ann-page", page.getDataString());
    }
}
