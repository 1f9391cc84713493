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

/** A hotel's page: its "Report error" offers the report's topics, and "Location on Map" stores the correction. */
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
        int rowId;
        try (Cursor row = db.rawQuery("SELECT Z_PK FROM ZPOI WHERE ZIDMTRIP = 301", new String[0])) {
            assertTrue(row.moveToFirst());
            rowId = row.getInt(0);
        }
        // Its map balloon tapped (BalloonClickListener) opens its page.
        PoiDialog.showSubject(11000, rowId, -1, -1, false, -1, "accommodation", screen.getSupportFragmentManager());
        StartApp.settle();
        HotelAccommodationFragment hotel = StartApp.find(screen.getSupportFragmentManager(), HotelAccommodationFragment.class);
        long end = System.currentTimeMillis() + 20_000;
        while (hotel.poi == null && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        hotel.requireView().findViewById(R.id.reportErrorBtn).performClick();
        StartApp.settle();
        ReportDialog report = StartApp.find(hotel.getChildFragmentManager(), ReportDialog.class);
        RecyclerView topics = findList(report.requireView());
        // The third topic: "Location on Map".
        topics.getChildAt(2).performClick();
        end = System.currentTimeMillis() + 20_000;
        String type = null;
        while (type == null && System.currentTimeMillis() < end) {
            StartApp.settle();
            try (Cursor row = db.rawQuery("SELECT ZTYPE FROM ZSUGGESTPOICORRECTION WHERE ZPOIIDMTRIP = 301", new String[0])) {
                type = row.moveToFirst() ? row.getString(0) : null;
            }
        }
        assertEquals("location", type);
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
