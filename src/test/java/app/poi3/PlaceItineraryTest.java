package app.poi3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.dialogs.AddToItineraryDialog;
import app.listeners.PoiDialog;
import app.poi2.Trip;
import app.ui.itinerary.CreateItineraryDialog;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.map.SKMapSurfaceViewIMap;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.guide.GuideHomeTest;
import com.velbevik.view.itinerary.ItineraryActivity;
import com.velbevik.view.itinerary.ItineraryFragment;
import com.velbevik.view.itinerary.map.ItineraryMapActivity;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;
import com.zentatec.ngx.map.SKAnnotation;
import com.zentatec.ngx.map.SKScreenPoint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import maps.MapFragment;

import start.StandIn;
import start.StartApp;
import trip.TripInfo;
import visit.Visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A voyage's itinerary: sights added from their pages to its days and periods, a repeated one refused, a suggested
 * itinerary applied beside her own, the itinerary screen listing them with its add button, and the itinerary's map.
 */
@RunWith(RobolectricTestRunner.class)
// A phone tall enough to show a day's morning and afternoon visits at once.
@Config(qualifiers = "h900dp")
public class PlaceItineraryTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void sightsAddedFromTheirPagesAreTheItinerarys() throws Exception {
        LocalDate start = LocalDate.now(ZoneOffset.UTC);
        // Ann's voyage to Lisbon from today, whose itinerary she may edit; its destination's row on her trip screen downloads
        // its guide and opens its home.
        FragmentActivity trip = lisbonTrip(standIn, start, false);
        Application context = RuntimeEnvironment.getApplication();
        // The user's language, as the language settings store it.
        UserPreferences.getInstance(context).applyLanguage(context, "en");
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);

        // The guide home's Sights row, its place list; each sight's row opens its page, whose "Add to itinerary" adds it:
        // the tower on day 1's morning, the monastery on day 1's afternoon, the castle on day 2's morning.
        FragmentActivity sights = GuideHomeTest.openRow(GuideHomeTest.openGuideHome(trip), "Sights");
        // Her itinerary has no dates yet: the first Add asks them, and the create-itinerary dialog's OK saves the ones it
        // shows (from today, for a trip without dates: the voyage's three days), then the tower is added.
        assertEquals("Added to your itinerary", add(sights, "Belem Tower", 0, 2, true));
        Trip itinerary = Trip.fetchCurrent(false, db);
        assertEquals(start.atStartOfDay().atOffset(ZoneOffset.UTC), itinerary.startDate);
        assertEquals(start.plusDays(2).atStartOfDay().atOffset(ZoneOffset.UTC), itinerary.endDate);
        assertEquals("Added to your itinerary", add(sights, "Jeronimos Monastery", 0, 3, false));
        assertEquals("Added to your itinerary", add(sights, "Sao Jorge Castle", 1, 2, false));
        // The tower again on day 1's morning.
        assertTrue(add(sights, "Belem Tower", 0, 2, false).contains("already in the trip"));
        // The visits keep their places' ids in the guide's data (ZIDMTRIP), which the itinerary's queries join.
        try (Cursor visits = db.rawQuery("SELECT ZPOI, ZDAYNUMBER, ZPERIODTYPE FROM ZVISIT WHERE ZTRIP = ? ORDER BY ZPOI",
                new String[] {String.valueOf(itinerary.pk)})) {
            List<String> stored = new ArrayList<>();
            while (visits.moveToNext()) {
                stored.add(visits.getInt(0) + "@" + visits.getInt(1) + "/" + visits.getInt(2));
            }
            assertEquals(List.of("101@1/2", "102@1/3", "103@2/2"), stored);
        }

        // Back from the list to the guide home, whose Suggested itineraries row lists her itinerary and the guide's two
        // template trips. The tram one tapped is applied: the itinerary that opens has its visits (the tower and the
        // castle), the tower's with the template's comment, not her monastery.
        sights.getOnBackPressedDispatcher().onBackPressed();
        SuggestedItineraryActivity suggested = openSuggested(GuideHomeTest.openGuideHome(sights));
        RecyclerView rows = suggested.findViewById(R.id.recyclerViewList);
        assertTrue(StartApp.texts(rows).containsAll(List.of("Lisbon in a day", "Lisbon by tram")));
        tapRow(suggested, "Lisbon by tram");
        List<String> shown = StartApp.texts(openedItinerary(suggested).requireView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Belem Tower", "Go before the crowds", "Sao Jorge Castle")));
        assertFalse(shown.contains("Jeronimos Monastery"));

        // Her own itinerary, listed first, tapped: the itinerary screen lists her visits again, in their order, with no
        // "null" under them.
        tapRow(suggested, null);
        ItineraryFragment itineraryScreen = openedItinerary(suggested);
        shown = StartApp.texts(itineraryScreen.requireView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Belem Tower", "Jeronimos Monastery", "Sao Jorge Castle")));
        assertTrue(shown.indexOf("Belem Tower") < shown.indexOf("Jeronimos Monastery"));
        assertFalse(shown.toString(), shown.contains("null"));
        // Her three days' tabs, each with its date: the day of the month over its weekday.
        List<String> dates = new ArrayList<>();
        for (int day = 0; day < 3; day++) {
            dates.add(String.valueOf(start.plusDays(day).getDayOfMonth()));
            dates.add(start.plusDays(day).format(DateTimeFormatter.ofPattern("EEEE")));
        }
        assertEquals(View.VISIBLE, itineraryScreen.tabsRecyclerView.getVisibility());
        assertEquals(dates, StartApp.texts(itineraryScreen.tabsRecyclerView));
        // The voyage has a destination and its itinerary may be edited: the add button shows.
        assertEquals(View.VISIBLE, itineraryScreen.requireView().findViewById(R.id.mainFABLL).getVisibility());

        // Its map button opens the itinerary's map, whose offline map shows the day's two visits.
        itineraryScreen.requireView().findViewById(R.id.mapIcon1).performClick();
        ItineraryMapActivity mapScreen = Robolectric.buildActivity(ItineraryMapActivity.class,
                started(itineraryScreen.requireActivity(), ItineraryMapActivity.class)).setup().get();
        SKMapSurfaceViewIMap map = (SKMapSurfaceViewIMap) StartApp.find(mapScreen.getSupportFragmentManager(), MapFragment.class).mapView;
        long end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
        } while (map.getAllAnnotations().size() < 2 && System.currentTimeMillis() < end);
        assertEquals(2, map.getAllAnnotations().size());

        // The annotation of the visit that the pager does not show, tapped: the pager turns to it, and it is the marked
        // one, the other greyed.
        List<?> pages = mapScreen.pagerAdapter.getCurrentList();
        int firstPage = mapScreen.viewPager.getCurrentItem();
        int shownVisit = ((Visit) pages.get(firstPage)).rowId;
        SKAnnotation other = map.getAllAnnotations().get(map.getAllAnnotations().get(0).b == shownVisit ? 1 : 0);
        SKScreenPoint point = map.coordinateToPoint(other.e);
        assertTrue(point.a + "," + point.b, point.a >= 0 && point.a < map.getWidth() && point.b >= 0 && point.b < map.getHeight());
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point.a, point.b, 0));
        }
        StartApp.settle();
        assertEquals(other.b, ((Visit) pages.get(mapScreen.viewPager.getCurrentItem())).rowId);
        assertMarked(map, other.b);

        // Her next swipe, back to the first visit: it is the marked one.
        ViewPager2 pager = mapScreen.viewPager;
        float drag = pager.getWidth() * 0.7f;
        pager.beginFakeDrag();
        pager.fakeDragBy(firstPage < pager.getCurrentItem() ? drag : -drag);
        pager.endFakeDrag();
        StartApp.settle();
        assertEquals(firstPage, pager.getCurrentItem());
        assertMarked(map, shownVisit);
    }

    /** The visit's annotation on the itinerary's map is the marked one, the others greyed. */
    private static void assertMarked(SKMapSurfaceViewIMap map, int visit) {
        int grey = ContextCompat.getColor(map.getContext(), R.color.gh_subject_un_selected_center);
        for (SKAnnotation annotation : map.getAllAnnotations()) {
            int color = ((GradientDrawable) annotation.f.view.findViewById(R.id.markerDiscV).getBackground()).getColor().getDefaultColor();
            assertEquals(annotation.b != visit, color == grey);
        }
    }

    /** The suggested itinerary's row that shows the name tapped; her own itinerary's for null. */
    public static void tapRow(SuggestedItineraryActivity suggested, String name) {
        RecyclerView rows = suggested.findViewById(R.id.recyclerViewList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name == null ? ((TripInfo) suggested.adapter.getItemAt(rows.getChildAdapterPosition(rows.getChildAt(i)))).marker == -442
                    : StartApp.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    /** The itinerary screen that the activity started, set up, and its itinerary. */
    public static ItineraryFragment openedItinerary(Activity activity) throws Exception {
        ItineraryActivity screen = Robolectric.buildActivity(ItineraryActivity.class, started(activity, ItineraryActivity.class))
                .setup().get();
        StartApp.settle();
        return StartApp.find(screen.getSupportFragmentManager(), ItineraryFragment.class);
    }

    /** The guide home's Suggested itineraries row tapped: the screen it opens, started. */
    public static SuggestedItineraryActivity openSuggested(GuideActivityFragment home) throws Exception {
        int position = GuideHomeTest.titles(home).indexOf("Suggested itineraries");
        home.recyclerView.scrollToPosition(position);
        StartApp.settle();
        home.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parentCardView).performClick();
        SuggestedItineraryActivity screen = Robolectric.buildActivity(SuggestedItineraryActivity.class,
                started(home.requireActivity(), SuggestedItineraryActivity.class)).setup().get();
        StartApp.settle();
        return screen;
    }

    /** The sight's row tapped in the place list, its page's "Add to itinerary" on the day (0 the first) and period; the answer shown. */
    public static String add(FragmentActivity list, String name, int day, int period, boolean datesAsked) throws Exception {
        // The sights are opened one after another from the same list: a page closes once its place is added, and the
        // next page opened there stays open.
        ArticleImage page = ReportErrorTest.openPlace(list, name, ArticleImage.class);
        assertEquals(name, page.titleView.getText().toString());
        page.itineraryButton.performClick();
        StartApp.settle();
        CreateItineraryDialog dates = StartApp.find(page.getChildFragmentManager(), CreateItineraryDialog.class);
        assertEquals(datesAsked, dates != null);
        if (datesAsked) {
            dates.requireView().findViewById(R.id.createBtn).performClick();
            StartApp.settle();
        }
        AddToItineraryDialog dialog = StartApp.find(page.getChildFragmentManager(), AddToItineraryDialog.class);
        for (int i = 0; i < day; i++) {
            dialog.requireView().findViewById(R.id.nextDayBtn).performClick();
            StartApp.settle();
        }
        // The day's date moves on with its name.
        assertEquals(Trip.fetchCurrent(true, DatabaseHelper2.getInstance(list)).startDate.plusDays(day).format(AppUtils.getDayOfMonthFormatter(list)),
                ((TextView) dialog.requireView().findViewById(R.id.dayNumberTV)).getText().toString());
        ((RadioButton) dialog.periodGroup.findViewById(period)).performClick();
        dialog.requireView().findViewById(R.id.addToTripBtn).performClick();
        StartApp.settle();
        // The toast, or the message dialog shown over the screen.
        String shown = String.valueOf(ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        for (Fragment shownDialog : list.getSupportFragmentManager().getFragments()) {
            if (shownDialog instanceof DialogFragment) {
                if (!(shownDialog instanceof PoiDialog)) {
                    shown = StartApp.texts(((DialogFragment) shownDialog).requireDialog().getWindow().getDecorView()).toString();
                }
                ((DialogFragment) shownDialog).dismissNow();
            }
        }
        return shown;
    }

    /** The intent of the screen of that class that the activity started, waited for up to 20 seconds. */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            StartApp.settle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getName() + " not started");
    }

    /**
     * Ann's trip screen, her voyage to Lisbon starting on start, and its guide, served by the stand-in with its Sights and
     * Suggested itineraries rows, three sights, the periods of a day (and a hotel's night, the guide's accommodation,
     * when hotel is set) and two template trips with their visits.
     */
    public static FragmentActivity lisbonTrip(StandIn standIn, LocalDate start, boolean hotel) throws Exception {
        MapBrowseTest.offlineMap(RuntimeEnvironment.getApplication());
        return GuideHomeTest.tripGuide(standIn, "[" + StandIn.ANN + "]", "[{\"id\": 32, \"user_ids\": [7],"
                + " \"name\": \"Lisbon\", \"start_date\": \"" + start + "\", \"end_date\": \"" + start.plusDays(2) + "\","
                + " \"user_can_edit_destination_itinerary\": true, \"voyage_items\": [{\"id\": 41, \"position\": 0, \"destinations\":"
                + " {\"id\": 51, \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\","
                + " \"zentatec_packages\": {\"lisbon\": 1}, \"start_date\": \"" + start + "T00:00:00Z\", \"end_date\": \"" + start.plusDays(2) + "T23:00:00Z\"}}]}]",
                "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZSUBJECTCONF\": 8,"
                + " \"ZSCREENITEMCONF\": 3, \"ZPERIODTYPECONF\": 9}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 3, \"ZMODELID\": 5, \"ZMODELTYPE\": \"guide\", \"ZMAPPACKAGE\": \"lisbon\","
                + " \"ZMINLATITUDE\": 38.6, \"ZMAXLATITUDE\": 38.8, \"ZMINLONGITUDE\": -9.3, \"ZMAXLONGITUDE\": -9.0, \"ZMINZOOM\": 12, \"ZMAXZOOM\": 18}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 90, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40, \"ZSECTION\": 0, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 96, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 72, \"ZSECTION\": 1, \"ZPOSITION\": 0}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 72, \"ZURL\": \"mtrip://suggested_itineraries\", \"ZISACTIVE\": 1,"
                + " \"ZNAME\": \"Suggested itineraries\"}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 30, \"ZSUBJECT\": 40, \"ZNAME\": \"Monuments\", \"ZISSELECTED\": 1}],"
                + " \"ZPERIODTYPE\": [{\"ZIDMTRIP\": 2, \"ZNAME\": \"Morning\", \"ZISACCOMMODATION\": 0},"
                + " {\"ZIDMTRIP\": 3, \"ZNAME\": \"Afternoon\", \"ZISACCOMMODATION\": 0}"
                + (hotel ? ", {\"ZIDMTRIP\": 5, \"ZNAME\": \"Hotel\", \"ZISACCOMMODATION\": 1}]," : "],")
                + " \"ZPERIODTYPECONFITEM\": [{\"ZPERIODTYPE\": 2, \"ZPERIODTYPECONF\": 9, \"ZPOSITION\": 1},"
                + " {\"ZPERIODTYPE\": 3, \"ZPERIODTYPECONF\": 9, \"ZPOSITION\": 2}"
                + (hotel ? ", {\"ZPERIODTYPE\": 5, \"ZPERIODTYPECONF\": 9, \"ZPOSITION\": 3}]," : "],")
                + " \"ZPERIODTYPESUBJECT\": [{\"ZPERIODTYPE\": 2, \"ZSUBJECT\": 40}, {\"ZPERIODTYPE\": 3, \"ZSUBJECT\": 40}"
                + (hotel ? ", {\"ZPERIODTYPE\": 5, \"ZSUBJECT\": 40}]," : "],")
                + " \"ZPOI\": [" + place(101, "Belem Tower") + ", " + place(102, "Jeronimos Monastery") + ", "
                + place(103, "Sao Jorge Castle") + "], \"ZTRIP\": [" + template(601, "Lisbon in a day") + ", "
                + template(602, "Lisbon by tram") + "], \"ZVISIT\": [" + visit(601, 102, 2, "") + ", "
                + visit(602, 101, 2, ", \"ZCOMMENTS\": \"Go before the crowds\"") + ", " + visit(602, 103, 3, "") + "]}");
    }

    private static String template(int shareId, String name) {
        return "{\"Z_PK\": " + shareId + ", \"ZIDSHARE\": " + shareId + ", \"ZGUIDE\": 5, \"ZISTEMPLATE\": 1, \"ZISACTIVE\": 1, \"ZNAME\": \"" + name + "\"}";
    }

    /** A template's visit (its trip's Z_PK) to the place on day 1 in the period, with more of its columns. */
    private static String visit(int trip, int place, int period, String more) {
        return "{\"ZTRIP\": " + trip + ", \"ZPOI\": " + place + ", \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": \"\", \"ZDAYNUMBER\": 1,"
                + " \"ZPERIODTYPE\": " + period + ", \"ZORDERINPERIOD\": 1" + more + "}";
    }

    private static String place(int id, String name) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"" + name + "\", \"ZSUBJECT\": 40,"
                + " \"ZCITY\": 12, \"ZCATEGORY\": 30, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": " + (38.7 + (id - 101) * 0.05) + ","
                + " \"ZLONGITUDE\": -9.15}";
    }
}

