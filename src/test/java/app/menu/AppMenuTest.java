package app.menu;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import account.AccountDialog;
import app.account.UserPreferences;

import com.ceag.app.R;
import com.velbevik.view.travel.menu.floating.TripMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The app menu without a main trip: the menu's entries kept in the preferences, less those that
 * the app doesn't open or that need a trip, or a group that lets its travellers make trips; a tap on
 * an entry (its waiting button) opens what it links to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {
    @Test
    public void menuShowsItsEntriesAndOpensOne() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.launch(context);
        StartApp.signIn(context, 7, "tok-7");
        UserPreferences.getInstance(context).applyLanguage(context, "en");
        UserPreferences.getInstance(context).putStringPref("KEY_MENU_ITEMS", "["
                + "{\"id\": 1, \"name\": \"Settings\", \"translations\": {\"en\": \"My settings\"}, \"deep_link\": \"mtrip://settings\"},"
                + "{\"id\": 2, \"name\": \"Add to the trip\", \"deep_link\": \"mtrip://add_voyage_items\"},"
                + "{\"id\": 3, \"name\": \"Journal\", \"deep_link\": \"mtrip://journal\"},"
                + "{\"id\": 4, \"name\": \"Unknown\", \"deep_link\": \"mtrip://nowhere\"},"
                + "{\"id\": 5, \"name\": \"Agency\", \"deep_link\": \"https://agency.example/\"}]");

        TripMenuActivity menu = Robolectric.buildActivity(TripMenuActivity.class).setup().get();
        StartApp.settle();
        RecyclerView rows = menu.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemBtn1);
        TextView second = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemBtn1);
        assertEquals("My settings", first.getText().toString());
        assertEquals("Agency", second.getText().toString());

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.waitingButtonTarget).performClick();
        StartApp.settle();
        assertNotNull(menu.getSupportFragmentManager().findFragmentByTag(AccountDialog.class.toString()));
    }
}
