package ratereview;

import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.fragment.app.FragmentActivity;

import app.poi3.TourFragment;

import com.ceag.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A place's skip-the-line tours, offered on its review list, open in the place dialog. */
@RunWith(RobolectricTestRunner.class)
public class SkipLineTest {

    @Test
    public void placesSkipTheLineTourOpensInThePlaceDialog() throws Exception {
        FragmentActivity screen = ReviewTest.openGuideList();
        PoiReviewListDialog.showPoiReviewList(2, screen.getSupportFragmentManager());
        ReviewListFragment list = null;
        long end = System.currentTimeMillis() + 20_000;
        while ((list == null || list.skipLineView.getVisibility() != View.VISIBLE) && System.currentTimeMillis() < end) {
            StartApp.settle();
            list = (ReviewListFragment) ReviewTest.find(ReviewListFragment.class, screen.getSupportFragmentManager());
        }
        // The monastery has a skip-the-line tour: its bar shows and opens the tours.
        assertEquals(View.VISIBLE, list.skipLineView.getVisibility());
        list.skipLineView.findViewById(R.id.skipLineBtn).performClick();
        TourFragment tour = null;
        end = System.currentTimeMillis() + 20_000;
        while (tour == null && System.currentTimeMillis() < end) {
            StartApp.settle();
            tour = (TourFragment) ReviewTest.find(TourFragment.class, screen.getSupportFragmentManager());
        }
        StartApp.settle();
        List<String> texts = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            ReviewTest.collectTexts(window, texts);
        }
        assertTrue(texts.toString(), texts.contains("Monastery without queue"));
    }
}
