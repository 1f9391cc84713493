package app.trips;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import account.AccountDialog;
import app.account.UserPreferences;
import app.journal.ui.ShareTripLinkDialog;
import app.sync2.TripUtils;
import app.tripsync.SubjectViewModel;

import com.ceag.app.R;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip screen's header for a voyage that is shareable, offers an offline download and has its
 * own menu: the menu's entries (less those the app doesn't open), the share button and the
 * download switch show, and each answers a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class TripHeaderTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void headerShowsTheVoyagesMenuShareAndDownload() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"creator_id\": 7, \"name\": \"Lisbon\","
                + " \"booking_reference\": \"LIS-31\", \"start_date\": \"" + LocalDate.now().plusDays(20)
                + "\", \"end_date\": \"" + LocalDate.now().plusDays(25) + "\", \"shareable\": true,"
                + " \"download_option\": {\"name\": \"Guides offline\"}, \"info_items\": ["
                + "{\"id\": 1, \"name\": \"Settings\", \"deep_link\": \"mtrip://settings\"},"
                + "{\"id\": 2, \"name\": \"Unknown\", \"deep_link\": \"mtrip://nowhere\"},"
                + "{\"id\": 3, \"name\": \"Share\", \"deep_link\": \"mtrip://share_voyage\"},"
                + "{\"id\": 4, \"name\": \"Offers\", \"url\": \"https://agency.example.com/offers\"}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        UserPreferences.getInstance(context).applyLanguage(context, "en");
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());

        TripActivity list = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartApp.settle();
        ((RecyclerView) list.findViewById(R.id.tripListRV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();
        TripEntryActivity screen = Robolectric.buildActivity(TripEntryActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        StartApp.settle();

        ViewGroup menu = screen.findViewById(R.id.menuItemContainerLL);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(3, menu.getChildCount());
        assertEquals("Settings", ((TextView) menu.getChildAt(0).findViewById(R.id.itemBtn1)).getText().toString());
        TextView share = screen.findViewById(R.id.shareTravelTV);
        assertEquals(View.VISIBLE, share.getVisibility());
        View download = screen.findViewById(R.id.downloadOptionInc);
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals("Guides offline", ((TextView) download.findViewById(R.id.titleTV)).getText().toString());

        menu.getChildAt(0).findViewById(R.id.waitingButtonTarget).performClick();
        StartApp.settle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(AccountDialog.class.toString()));
        // The web address opens its page.
        menu.getChildAt(2).findViewById(R.id.waitingButtonTarget).performClick();
        StartApp.settle();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://agency.example.com/offers", page.getDataString());
        share.performClick();
        StartApp.settle();
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(ShareTripLinkDialog.class.toString()));
        SwitchButtonSmall downloadSwitch = download.findViewById(R.id.activeSB);
        download.performClick();
        StartApp.settle();
        assertFalse(downloadSwitch.isChecked());
    }
}
