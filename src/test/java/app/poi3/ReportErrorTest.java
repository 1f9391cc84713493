package app.poi3;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import app.guide.util.GuideDataUtils;

import app.database.DatabaseHelper2;
import app.listeners.ReportDialog;
import app.review2.RateReviewDialog;
import app.riskalert2.RiskAlertStore;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.guide.GuideHomeTest;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.SyncGuideWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ratereview.PoiReviewListDialog;
import ratereview.ReviewTest;
import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The place pages of the trip's guide, opened from its home as the traveller opens them: a sight's page with its text and
 * actions, and the error reports of a tour, a hotel and a coupon, stored and sent by the guide's sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportErrorTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** A sight's page: its stored description, its call, website and reviews' buttons, and its report. */
    @Test
    public void sightPageShowsItsTextAndActions() throws Exception {
        GuideActivityFragment guide = GuideHomeTest.openGuideHome(standIn);
        FragmentActivity sights = GuideHomeTest.openRow(guide, "Sights");
        ArticleImage page = openPlace(sights, "Jeronimos Monastery", ArticleImage.class);
        long end = System.currentTimeMillis() + 20_000;
        while (page.descriptionView.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        View view = page.requireView();
        assertEquals("A monastery of the sixteenth century", page.descriptionView.getText().toString().trim());
        // Call dials the place's phone.
        Application context = RuntimeEnvironment.getApplication();
        view.findViewById(R.id.callBtn).performClick();
        Intent dial = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+351 21 362 0034", dial.getDataString());
        // The website opens in the app's web view.
        view.findViewById(R.id.visitWebSiteBtn).performClick();
        StartApp.settle();
        WebViewDialog web = StartApp.find(sights.getSupportFragmentManager(), WebViewDialog.class);
        assertEquals("https://jeronimos.example", web.requireArguments().getString("url_web_view_key"));
        web.dismissNow();
        // "Read the reviews" lists them; "Rate it" opens the rating of a place with reviews.
        view.findViewById(R.id.readTheReviewTV).performClick();
        StartApp.settle();
        closeDialog(page.getChildFragmentManager(), PoiReviewListDialog.class);
        view.findViewById(R.id.rateItPoiDetailBtn).performClick();
        StartApp.settle();
        closeDialog(page.getChildFragmentManager(), RateReviewDialog.class);
        assertEquals("location", reportLocation(page, 102));
    }

    /** A tour's, a hotel's and a coupon's page: "Report error" stores the report, and the guide's sync sends it. */
    @Test
    public void reportsAreStoredAndSent() throws Exception {
        GuideActivityFragment guide = GuideHomeTest.openGuideHome(standIn);
        // The home's top tours: a tour's card opens the tour's page.
        int watching = riskAlertObservers(guide.requireActivity());
        GuideHomeTest.topTours(guide, "Tram 28 tour").performClick();
        TourFragment tour = await(guide.getChildFragmentManager(), TourFragment.class);
        assertEquals("location", reportLocation(tour, 201));
        // The pager's back button closes the tour's page, which stops watching the screen's risk alerts.
        tour.requireParentFragment().requireView().findViewById(R.id.backBtn).performClick();
        StartApp.settle();
        assertEquals(watching, riskAlertObservers(guide.requireActivity()));

        // The trip's hotel, a place of its guide: its row on the trip's screen, opened again from the trip list, opens its page.
        Application context = RuntimeEnvironment.getApplication();
        FragmentActivity trip = StartApp.openTrip(context);
        RecyclerView tripRows = trip.findViewById(R.id.recyclerViewList);
        View hotelRow = null;
        for (int i = 0; i < tripRows.getChildCount(); i++) {
            if (tripRows.getChildViewHolder(tripRows.getChildAt(i)) instanceof app.ui3.AccommodationCard) {
                hotelRow = tripRows.getChildAt(i);
            }
        }
        assertNotNull(hotelRow);
        hotelRow.performClick();
        HotelAccommodationFragment hotel = await(trip.getSupportFragmentManager(), HotelAccommodationFragment.class);
        // The hotel has no contact info; its reviews' buttons show all the same.
        assertTrue(hotel.requireView().findViewById(R.id.rateItPoiDetailBtn).isShown());
        assertEquals("location", reportLocation(hotel, 301));

        // The guide's one coupon: its row opens the coupon's page.
        GuideHomeTest.tapRow(guide, "Coupons");
        CouponFragment coupon = await(guide.getChildFragmentManager(), CouponFragment.class);
        assertEquals("Ten percent off the tram", ((TextView) coupon.requireView().findViewById(R.id.descriptionTV)).getText().toString());
        // The wait shown while the row looked the coupon up is gone.
        assertNull(guide.requireActivity().getSupportFragmentManager().findFragmentByTag("loading"));
        assertEquals("location", reportLocation(coupon, 303));

        // Each report queued the guide's sync, which sends them to the back office; once it accepts them, none is left.
        StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncGuideWorker.class, "lisbon"));
        try (Cursor left = DatabaseHelper2.getInstance(context).rawQuery("SELECT COUNT(*) FROM ZSUGGESTPOICORRECTION", new String[0])) {
            assertTrue(left.moveToFirst());
            assertEquals(0, left.getInt(0));
        }
    }

    /** The place list's row of that name tapped: the page it opens, once it has loaded its place. */
    static <T extends PoiBaseFragment> T openPlace(FragmentActivity list, String name, Class<T> kind) throws Exception {
        GuideHomeTest.listed(list, name);
        RecyclerView rows = list.findViewById(R.id.recyclerViewList);
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            List<String> texts = new ArrayList<>();
            ReviewTest.collectTexts(rows.getChildAt(i), texts);
            row = texts.contains(name) ? rows.getChildAt(i) : null;
        }
        assertNotNull(name, row);
        row.performClick();
        return await(list.getSupportFragmentManager(), kind);
    }

    /** The page of that kind that the manager or its fragments show, once it has loaded its place. */
    private static <T extends PoiBaseFragment> T await(FragmentManager manager, Class<T> kind) throws Exception {
        T page = null;
        long end = System.currentTimeMillis() + 20_000;
        while ((page == null || page.poi == null) && System.currentTimeMillis() < end) {
            StartApp.settle();
            page = StartApp.find(manager, kind);
        }
        assertNotNull(kind.getName(), page);
        return page;
    }

    /** How many observers watch the screen's shared risk-alert store. */
    private static int riskAlertObservers(FragmentActivity activity) throws Exception {
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        RiskAlertStore store = GuideDataUtils.getViewModelForActivity(RiskAlertStore.class, activity);
        return ((SafeIterableMap<?, ?>) observers.get(store.liveData)).size();
    }

    private static void closeDialog(FragmentManager manager, Class<? extends DialogFragment> kind) {
        DialogFragment dialog = StartApp.find(manager, kind);
        assertNotNull(kind.getName(), dialog);
        dialog.dismissNow();
    }

    /** The page's "Report error", then its third topic, "Location on Map": the stored report's type. */
    private static String reportLocation(PoiBaseFragment page, int poiId) throws Exception {
        page.requireView().findViewById(R.id.reportErrorBtn).performClick();
        StartApp.settle();
        ReportDialog report = StartApp.find(page.getChildFragmentManager(), ReportDialog.class);
        findList(report.requireView()).getChildAt(2).performClick();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(page.requireContext());
        long end = System.currentTimeMillis() + 20_000;
        String type = null;
        while (type == null && System.currentTimeMillis() < end) {
            StartApp.settle();
            try (Cursor row = db.rawQuery("SELECT ZTYPE FROM ZSUGGESTPOICORRECTION WHERE ZPOIIDMTRIP = " + poiId, new String[0])) {
                type = row.moveToFirst() ? row.getString(0) : null;
            }
        }
        return type;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
