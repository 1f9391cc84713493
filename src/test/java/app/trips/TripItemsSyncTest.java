package app.trips;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.airport.CarTripDialog;
import app.airport.FlightDetailsFragment;
import app.airport.TransportFragment;
import app.airport.TripTransferFragment;
import app.poi3.PoiBaseFragment;
import app.sync2.TripUtils;

import com.ceag.app.R;
import com.velbevik.view.guide.GuideHomeTest;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A trip's items (its destination with its hotel, a flight, a train, an activity, a cruise, a car rental, a transfer)
 * stored when the trip screen syncs the trip, and listed on that screen with their dates (the hotel's and the
 * destination's their days); a flight's, a car rental's and a transfer's rows open their details, a visit's its place.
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
                + " \"arrival\": \"" + start.plusDays(5) + "T08:00:00Z\"}},"
                + " {\"id\": 56, \"position\": 5, \"transports\": {\"id\": 56, \"transport_type\": \"Car\", \"airline_company\": \"Hertz\","
                + " \"departure_city\": \"Oslo\", \"arrival_city\": \"Drammen\", \"departure_address\": \"Oslo S\", \"departure\": \""
                + start.plusDays(2) + "T16:00:00Z\", \"arrival\": \"" + start.plusDays(3) + "T10:00:00Z\", \"departure_has_time\": true,"
                + " \"transport_departure_airport\": {\"latitude\": 59.91, \"longitude\": 10.75}, \"tags\": [{\"name\": \"Unlimited mileage\"}]}},"
                + " {\"id\": 57, \"position\": 6, \"transports\": {\"id\": 57, \"transport_type\": \"Transfer\", \"airline_company\": \"Fjord Cabs\","
                + " \"departure_city\": \"Oslo\", \"arrival_city\": \"Gardermoen\", \"departure_address\": \"Karl Johans gate 1\","
                + " \"arrival_airport\": \"Oslo Airport\", \"departure\": \"" + start.plusDays(4) + "T07:00:00Z\", \"arrival\": \""
                + start.plusDays(4) + "T08:00:00Z\", \"tags\": [{\"name\": \"Meet and greet\"}]}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        FragmentActivity trip = StartApp.openTrip(context);

        // The hotel's row goes by its destination's name (it is no place of the guide); each row shows its dates.
        List<View> rows = rows(trip);
        assertEquals(List.of("Oslo centre", "TAP TP 432", "Oslo centre", "Fjord tour", "Oslo - Drammen", "Oslo - Gardermoen",
                "Oslo - Bergen", "Bergen - Kirkenes"), titles(rows));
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
        assertEquals(8, rows.size());

        // The flight's details, with its duration and its online check-in (no language was chosen on this device).
        tap(trip, "TAP TP 432");
        Fragment flight = trip.getSupportFragmentManager().findFragmentByTag(FlightDetailsFragment.class.toString());
        assertEquals("2 h 00 min", ((TextView) flight.requireView().findViewById(R.id.flightDurationRefTV)).getText().toString());
        assertEquals(View.VISIBLE, flight.requireView().findViewById(R.id.onlineCheckInLL).getVisibility());
        ((DialogFragment) flight).dismissNow();

        // The car rental's dialog: its company, its tag and its pick-up's Directions.
        View car = openTransport(trip, "Oslo - Drammen", CarTripDialog.class);
        assertEquals("Hertz", ((TextView) car.findViewById(R.id.companyValueTV)).getText().toString());
        assertEquals(List.of("Unlimited mileage"), StartApp.texts(car.findViewById(R.id.tagFL)));
        assertTrue(car.findViewById(R.id.tagFL).isShown());
        assertTrue(car.findViewById(R.id.directionDepLL).findViewById(R.id.mapRouteBtn).isShown());
        // The transfer's dialog: its company, its pick-up address and drop-off airport, its tag.
        View transfer = openTransport(trip, "Oslo - Gardermoen", TripTransferFragment.class);
        assertEquals("Fjord Cabs", ((TextView) transfer.findViewById(R.id.companyValueTV)).getText().toString());
        assertEquals("Karl Johans Gate 1", ((TextView) transfer.findViewById(R.id.departureCityNameTV)).getText().toString());
        assertEquals("Oslo Airport", ((TextView) transfer.findViewById(R.id.arrivalCityNameTV)).getText().toString());
        assertEquals(List.of("Meet and greet"), StartApp.texts(transfer.findViewById(R.id.tagFL)));
        assertTrue(transfer.findViewById(R.id.tagFL).isShown());
    }

    /** A hotel booked without its check-out day is listed with its destination all the same. */
    @Test
    public void hotelWithoutCheckOutIsListed() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 34, \"user_ids\": [7], \"name\": \"Bergen\", \"start_date\": \""
                + start + "\", \"end_date\": \"" + start.plusDays(3) + "\", \"voyage_items\": [{\"id\": 241, \"position\": 0,"
                + " \"destinations\": {\"id\": 251, \"name\": \"Bergen centre\", \"start_date\": \"" + start + "T10:00:00Z\","
                + " \"end_date\": \"" + start.plusDays(3) + "T10:00:00Z\", \"accommodations\": [{\"id\": 261,"
                + " \"name\": \"Wharf hotel\", \"start_date\": \"" + start + "\"}]}}]}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        assertEquals(List.of("Bergen centre", "Bergen centre"), titles(rows(StartApp.openTrip(context))));
    }

    /** A visit's row, on the screen of a trip whose guide is on the device, opens its place's page. */
    @Test
    public void visitRowOpensItsPlace() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        // A voyage of its own: the tests of this class share their process's device, which keeps the other's trip records.
        GuideHomeTest.tripGuide(standIn, "[" + StandIn.ANN + "]", "[{\"id\": 33, \"user_ids\": [7], \"name\": \"Lisbon trip\","
                + " \"start_date\": \"" + start + "\", \"end_date\": \"" + start.plusDays(5) + "\", \"voyage_items\": [{\"id\": 141,"
                + " \"position\": 0, \"destinations\": {\"id\": 151, \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\","
                + " \"start_date\": \"" + start.plusDays(1) + "T10:00:00Z\", \"end_date\": \"" + start.plusDays(4) + "T10:00:00Z\"}},"
                + " {\"id\": 71, \"position\": 1, \"visit\": {\"id\": 71, \"poi_id\": 102, \"start\": \"" + start.plusDays(2)
                + "T10:00:00\", \"start_t\": \"10:00\", \"visit_duration\": 90}}]}]",
                "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}], \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\","
                + " \"ZNAME\": \"Lisbon\"}], \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\","
                + " \"ZSKU\": \"lisbon\"}], \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 30, \"ZSUBJECT\": 40, \"ZNAME\": \"Monuments\", \"ZISSELECTED\": 1}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 102, \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"Jeronimos Monastery\", \"ZSUBJECT\": 40,"
                + " \"ZCITY\": 12, \"ZCATEGORY\": 30, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0}]}");
        // The trip opened again from her trip list, once its guide is on the device; the visit's row tapped.
        FragmentActivity trip = StartApp.openTrip(RuntimeEnvironment.getApplication());
        tap(trip, "Jeronimos Monastery");
        PoiBaseFragment page = null;
        long end = System.currentTimeMillis() + 20_000;
        while ((page == null || page.poi == null) && System.currentTimeMillis() < end) {
            StartApp.settle();
            page = StartApp.find(trip.getSupportFragmentManager(), PoiBaseFragment.class);
        }
        assertNotNull(page);
        assertEquals(102, page.poi.poiId);
        assertTrue(StartApp.texts(page.requireView()).contains("Jeronimos Monastery"));
    }

    /** The row of that title tapped: the view of the transport dialog of that kind that it opens. */
    private static View openTransport(FragmentActivity trip, String title, Class<? extends Fragment> kind) throws Exception {
        tap(trip, title);
        Fragment dialog = trip.getSupportFragmentManager().findFragmentByTag(TransportFragment.class.toString());
        assertEquals(kind, dialog.getClass());
        return dialog.requireView();
    }

    /** The trip screen's row of that title, scrolled to and tapped. */
    private static void tap(FragmentActivity trip, String title) throws Exception {
        RecyclerView list = trip.findViewById(R.id.recyclerViewList);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            StartApp.settle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (title.equals(((TextView) row.findViewById(R.id.titleTV)).getText().toString())) {
                row.performClick();
                StartApp.settle();
                return;
            }
        }
        throw new AssertionError(title);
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
