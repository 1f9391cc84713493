package app.trips;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.airport.FlightDetailsFragment;
import app.sync2.TripUtils;

import com.ceag.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A trip's items (its destination with its hotel, a flight, a train, an activity) stored when the trip screen syncs
 * the trip, and listed on that screen with their dates (the hotel's and the destination's their days); a flight's row
 * opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class TripItemsSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void syncedItemsAreListed() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Oslo\", \"start_date\": \""
                + start + "\", \"end_date\": \"" + start.plusDays(5) + "\", \"user_can_online_check_in\": true, \"voyage_items\": ["
                + "{\"id\": 41, \"position\": 0, \"destinations\": {\"id\": 51, \"name\": \"Oslo centre\", \"start_date\": \""
                + start.plusDays(1) + "T10:00:00Z\", \"end_date\": \"" + start.plusDays(4) + "T10:00:00Z\","
                + " \"accommodations\": [{\"id\": 61, \"name\": \"Harbour hotel\", \"start_date\": \"" + start.plusDays(1)
                + "\", \"end_date\": \"" + start.plusDays(4) + "\"}]}},"
                + " {\"id\": 52, \"position\": 1, \"creator_id\": 7, \"transports\": {\"id\": 52, \"transport_type\": \"Plane\","
                + " \"airline_company\": \"TAP\", \"transport_number\": \"TP 432\", \"flight_number\": \"432\", \"departure_city\": \"Lisbon\", \"arrival_city\": \"Oslo\","
                + " \"departure\": \"" + start.plusDays(1) + "T06:00:00Z\", \"arrival\": \"" + start.plusDays(1) + "T08:00:00Z\","
                + " \"transport_departure_airport\": {\"iata\": \"LIS\", \"time_zone_region_name\": \"Europe/Lisbon\"},"
                + " \"transport_airline_check_in_links\": {\"en\": \"https://checkin.example.com/TP432\"}}},"
                + " {\"id\": 53, \"position\": 2, \"transports\": {\"id\": 53, \"transport_type\": \"Train\", \"departure_city\": \"Oslo\","
                + " \"arrival_city\": \"Bergen\", \"departure\": \"" + start.plusDays(4) + "T11:00:00Z\", \"arrival\": \""
                + start.plusDays(4) + "T18:00:00Z\"}},"
                + " {\"id\": 54, \"position\": 3, \"activities\": {\"id\": 54, \"name\": \"Fjord tour\", \"start_time\": \""
                + start.plusDays(2) + "T09:00:00Z\", \"end_time\": \"" + start.plusDays(2) + "T15:00:00Z\"}},"
                + " {\"id\": 55, \"position\": 4, \"cruises\": {\"id\": 55, \"ship\": {\"name\": \"Nordlys\"}, \"departure_guide\": \"bergen\","
                + " \"departure_city\": \"Bergen\", \"arrival_city\": \"Kirkenes\", \"departure\": \"" + start.plusDays(4) + "T20:00:00Z\","
                + " \"arrival\": \"" + start.plusDays(5) + "T08:00:00Z\"}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        FragmentActivity trip = StartApp.openTrip(context);

        // The hotel's row goes by its destination's name (it is no place of the guide); each row shows its dates.
        List<View> rows = rows(trip);
        assertEquals(List.of("Oslo centre", "TAP TP 432", "Oslo centre", "Fjord tour", "Oslo - Bergen", "Bergen - Kirkenes"), titles(rows));
        for (View row : rows) {
            assertFalse(((TextView) row.findViewById(R.id.dateTV)).getText().toString().isBlank());
        }
        // The hotel's and the destination's rows show their first and last days, without times.
        for (View row : List.of(rows.get(0), rows.get(2))) {
            String dates = ((TextView) row.findViewById(R.id.dateTV)).getText().toString();
            assertTrue(dates, !dates.contains(":") && dates.matches(".*\\b" + start.plusDays(1).getDayOfMonth() + "\\b.*\\b"
                    + start.plusDays(4).getDayOfMonth() + "\\b.*\\b" + start.plusDays(4).getYear() + "\\b.*"));
        }
        // A second sync keeps them.
        TripUtils.scheduleTravelSync(context, false);
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        StartApp.settle();
        rows = rows(trip);
        assertEquals(6, rows.size());

        // The flight's details, with its duration and its online check-in (no language was chosen on this device).
        rows.get(titles(rows).indexOf("TAP TP 432")).performClick();
        StartApp.settle();
        Fragment flight = trip.getSupportFragmentManager().findFragmentByTag(FlightDetailsFragment.class.toString());
        assertEquals("2 h 00 min", ((TextView) flight.requireView().findViewById(R.id.flightDurationRefTV)).getText().toString());
        assertEquals(View.VISIBLE, flight.requireView().findViewById(R.id.onlineCheckInLL).getVisibility());
    }

    /** The trip screen's rows, in their order. */
    public static List<View> rows(FragmentActivity trip) throws Exception {
        RecyclerView list = trip.findViewById(R.id.recyclerViewList);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartApp.settle();
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The rows' titles. */
    public static List<String> titles(List<View> rows) {
        return rows.stream().map(row -> ((TextView) row.findViewById(R.id.titleTV)).getText().toString()).toList();
    }
}
