package app.poi3;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.listeners.PoiDialog;
import app.listeners.ReportDialog;
import app.sync.ProgressStep;

import com.ceag.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ratereview.ReviewTest;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A hotel's, a tour's and a coupon's page: "Report error" offers the report's topics, and "Location on Map" stores the correction. */
@RunWith(RobolectricTestRunner.class)
public class ReportErrorTest {

    @Test
    public void reportedErrorIsStored() throws Exception {
        FragmentActivity screen = ReviewTest.openGuideList();
        // A hotel of the guide, stored as a guide data file is.
        GuideDataStore store = GuideDataStore.getInstance(screen);
        ProgressStep.saveRows("{\"ZSUBJECT\": [{\"ZIDMTRIP\": 45, \"ZTYPE\": \"accommodation\", \"ZISACTIVE\": 1, \"ZNAME\": \"Hotels\"}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 301, \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"Tagus Hotel\", \"ZSUBJECT\": 45,"
                + " \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0}]}", store);
        store.finishBatch();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(screen);
        // Its map balloon tapped (BalloonClickListener) opens its page.
        PoiDialog.showSubject(11000, rowOf(db, 301), -1, -1, false, -1, "accommodation", screen.getSupportFragmentManager());
        assertEquals("location", reportLocation(screen, HotelAccommodationFragment.class, 301));
        // The hotel has no contact info; its reviews' buttons show all the same.
        HotelAccommodationFragment hotel = StartApp.find(screen.getSupportFragmentManager(), HotelAccommodationFragment.class);
        assertEquals(View.VISIBLE, hotel.requireView().findViewById(R.id.rateItPoiDetailBtn).getVisibility());
        assertTrue(hotel.requireView().findViewById(R.id.rateItPoiDetailBtn).isShown());

        // A tour and a coupon of the guide: their pages' "Report error" is stored the same way.
        ProgressStep.saveRows("{\"ZSUBJECT\": [{\"ZIDMTRIP\": 46, \"ZTYPE\": \"tour\", \"ZISACTIVE\": 1, \"ZNAME\": \"Tours\"},"
                + " {\"ZIDMTRIP\": 47, \"ZTYPE\": \"coupon\", \"ZISACTIVE\": 1, \"ZNAME\": \"Coupons\"}],"
                + " \"ZDESCRIPTION\": [{\"ZIDMTRIP\": 9, \"ZPOI\": 303, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": 0, \"ZLANGUAGE\": \"en\","
                + " \"ZTEXTHTML\": \"Ten percent off the tram\"}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 302, \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"Alfama Walk\", \"ZSUBJECT\": 46,"
                + " \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0},"
                + " {\"ZIDMTRIP\": 303, \"ZIDSHARE\": 0, \"ZIDLOCAL\": 0, \"ZNAME\": \"Tram 28\", \"ZSUBJECT\": 47,"
                + " \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0}]}", store);
        store.finishBatch();
        PoiDialog.showSubject(11000, rowOf(db, 302), -1, -1, false, -1, "tour", screen.getSupportFragmentManager());
        assertEquals("location", reportLocation(screen, TourFragment.class, 302));
        // A coupon row's tap (MultiActionClickListener kind 16) opens the coupon's pager.
        PoiDialog.show4(PoiDialog.createArgs(1520040, rowOf(db, 303), -1, -1, -1, -1, false, 0, -500.0, -500.0, 47,
                null, null, null, -1, -1, -1, true, false, false), screen.getSupportFragmentManager());
        assertEquals("location", reportLocation(screen, CouponFragment.class, 303));
        CouponFragment coupon = StartApp.find(screen.getSupportFragmentManager(), CouponFragment.class);
        assertEquals("Ten percent off the tram",
                ((android.widget.TextView) coupon.requireView().findViewById(R.id.descriptionTV)).getText().toString());
    }

    /** A sight's page: its stored description, its call, website and reviews' buttons, and its report. */
    @Test
    public void sightPageShowsItsTextAndActions() throws Exception {
        FragmentActivity screen = ReviewTest.openGuideList();
        GuideDataStore store = GuideDataStore.getInstance(screen);
        ProgressStep.saveRows("{\"ZDESCRIPTION\": [{\"ZIDMTRIP\": 10, \"ZPOI\": 102, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": \"\","
                + " \"ZLANGUAGE\": \"en\", \"ZTEXTHTML\": \"A monastery of the sixteenth century\"}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 102, \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"Jeronimos Monastery\", \"ZSUBJECT\": 40,"
                + " \"ZCITY\": 12, \"ZCATEGORY\": 30, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZREVIEWABLE\": 1,"
                + " \"ZPHONE\": \"+351 21 362 0034\", \"ZHOMEPAGE\": \"https://jeronimos.example\"}]}", store);
        store.finishBatch();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(screen);
        PoiDialog.showSubject(11000, rowOf(db, 102), -1, -1, false, -1, "sight", screen.getSupportFragmentManager());
        StartApp.settle();
        ArticleImage page = StartApp.find(screen.getSupportFragmentManager(), ArticleImage.class);
        long end = System.currentTimeMillis() + 20_000;
        while ((page.poi == null || page.descriptionView.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        View view = page.requireView();
        assertEquals("A monastery of the sixteenth century", page.descriptionView.getText().toString().trim());
        assertEquals(View.VISIBLE, view.findViewById(R.id.callBtn).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.visitWebSiteBtn).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.reviewInc).getVisibility());
        // "Rate it" opens the review form.
        view.findViewById(R.id.rateItPoiDetailBtn).performClick();
        StartApp.settle();
        assertTrue(StartApp.find(page.getChildFragmentManager(), androidx.fragment.app.DialogFragment.class) != null);
        for (androidx.fragment.app.Fragment shown : page.getChildFragmentManager().getFragments()) {
            ((androidx.fragment.app.DialogFragment) shown).dismissNow();
        }
        assertEquals("location", reportLocation(screen, ArticleImage.class, 102));
    }

    private static int rowOf(DatabaseHelper2 db, int poiId) {
        try (Cursor row = db.rawQuery("SELECT Z_PK FROM ZPOI WHERE ZIDMTRIP = " + poiId, new String[0])) {
            assertTrue(row.moveToFirst());
            return row.getInt(0);
        }
    }

    /** The page's "Report error", then its third topic, "Location on Map": the stored correction's type. */
    private static String reportLocation(FragmentActivity screen, Class<? extends PoiBaseFragment> kind, int poiId) throws Exception {
        StartApp.settle();
        PoiBaseFragment page = StartApp.find(screen.getSupportFragmentManager(), kind);
        long end = System.currentTimeMillis() + 20_000;
        while (page.poi == null && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        page.requireView().findViewById(R.id.reportErrorBtn).performClick();
        StartApp.settle();
        ReportDialog report = StartApp.find(page.getChildFragmentManager(), ReportDialog.class);
        findList(report.requireView()).getChildAt(2).performClick();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(screen);
        end = System.currentTimeMillis() + 20_000;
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
