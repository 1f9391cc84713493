package app.trips;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.map.TripExplorerMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The trip screen's map row: a trip whose destinations have their positions shows it, and it opens the trip's map. */
@RunWith(RobolectricTestRunner.class)
public class TripMapTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void theTripMapRowOpensTheTripMap() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Oslo\", \"start_date\": \""
                + start + "\", \"end_date\": \"" + start.plusDays(5) + "\", \"voyage_items\": ["
                + "{\"id\": 41, \"position\": 0, \"destinations\": {\"id\": 51, \"name\": \"Oslo centre\", \"start_date\": \""
                + start.plusDays(1) + "T10:00:00Z\", \"end_date\": \"" + start.plusDays(4) + "T10:00:00Z\","
                + " \"coordinate\": {\"latitude\": 59.91, \"longitude\": 10.75}}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        FragmentActivity trip = StartApp.openTrip(context);

        RecyclerView list = trip.findViewById(R.id.recyclerViewList);
        int mapRow = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 1433239) {
                mapRow = i;
            }
        }
        assertTrue(mapRow >= 0);
        list.scrollToPosition(mapRow);
        StartApp.settle();
        list.findViewHolderForAdapterPosition(mapRow).itemView.performClick();
        StartApp.settle();
        assertEquals(TripExplorerMapActivity.class.getName(), shadowOf(trip).getNextStartedActivity().getComponent().getClassName());
    }
}
