package app.trips;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.trip.approver.ApproverFragment;
import app.tripsync.SubjectViewModel;

import com.ceag.app.R;
import com.google.android.material.tabs.TabLayout;
import com.velbevik.view.travel.trip.activity.TripActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The approval tab of a tour leader's trips, tapped in the trip list: it lists the coming trips at once, and
 * its filter label opens the trip filter, where the past trips' row adds the ended
 * trips to the list and a booking state unticked drops its trips.
 */
@RunWith(RobolectricTestRunner.class)
public class TripFilterTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void filterNarrowsTheApprovalList() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[" + voyage(41, "Alpha", "pending", 20) + ", "
                + voyage(42, "Beta", "confirmed", 40) + ", " + voyage(43, "Gamma", "confirmed", -40) + "]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());

        // The trip list with its synced trips; its third tab, after the coming and the past trips, is tapped.
        TripActivity list = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartApp.settle();
        ((TabLayout) list.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        StartApp.settle();
        ApproverFragment approvals = StartApp.find(list.getSupportFragmentManager(), ApproverFragment.class);
        assertNotNull(approvals);
        assertEquals(View.VISIBLE, approvals.filterLabel.getVisibility());
        // The tab's first open lists the coming trips, pending first, as the trip list's load read them.
        assertEquals(List.of("Alpha", "Beta"), names(approvals.listView));

        approvals.filterLabel.performClick();
        StartApp.settle();
        TripListFragment filter = StartApp.find(approvals.getChildFragmentManager(), TripListFragment.class);
        assertNotNull(filter);
        RecyclerView choices = filter.getView().findViewById(R.id.recyclerViewList);
        // Pending, confirmed, then the past trips' row.
        assertEquals(3, choices.getAdapter().getItemCount());
        choices.findViewHolderForAdapterPosition(2).itemView.performClick();
        StartApp.settle();
        // The ended trip joins the coming ones, pending first, then by start.
        assertEquals(List.of("Alpha", "Gamma", "Beta"), names(approvals.listView));
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();
        // Pending unticked: its trip leaves the list.
        assertEquals(List.of("Gamma", "Beta"), names(approvals.listView));
    }

    private static String voyage(int id, String name, String status, int days) {
        return "{\"id\": " + id + ", \"user_ids\": [7], \"name\": \"" + name + "\", \"role\": \"tour_leader\","
                + " \"booking_status\": \"" + status + "\", \"booking_reference\": \"R-" + id + "\", \"start_date\": \""
                + LocalDate.now().plusDays(days) + "\", \"end_date\": \"" + LocalDate.now().plusDays(days + 5) + "\"}";
    }

    private static List<String> names(RecyclerView rows) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            names.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.titleNameTV)).getText().toString());
        }
        return names;
    }
}
