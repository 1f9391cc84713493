package ratereview;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.browse.BrowseMode;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.sync.ProgressStep;

import com.ceag.app.R;
import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.component.RatingBarWithView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating and reviewing a place of a guide, as its page's "rate it" button offers it. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void ratingAndReviewAreStored() throws Exception {
        FragmentActivity screen = openGuideList();
        // The place page's rate button for the Jeronimos Monastery (its row is the second stored).
        ReviewDialog.showReviewDialog(2, true, screen.getSupportFragmentManager());
        StartApp.settle();
        RateReviewFragment review = null;
        for (Fragment dialog : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment child : dialog.getChildFragmentManager().getFragments()) {
                if (child instanceof RateReviewFragment) {
                    review = (RateReviewFragment) child;
                }
            }
        }
        RatingBarWithView stars = review.requireView().findViewById(R.id.ratingBarWV);
        stars.getChildAt(3).performClick();
        ((EditText) review.requireView().findViewById(R.id.nameET)).setText("Ann");
        ((EditText) review.requireView().findViewById(R.id.reviewET)).setText("Worth the queue.");
        review.requireView().findViewById(R.id.saveBtn).performClick();
        StartApp.settle();

        DatabaseHelper2 db = DatabaseHelper2.getInstance(screen);
        try (Cursor rating = db.rawQuery("SELECT ZRATING FROM ZUSERRATING WHERE ZPOI = 2", new String[0]);
             Cursor text = db.rawQuery("SELECT ZTEXT FROM ZREVIEW WHERE ZPOI = 2", new String[0])) {
            assertTrue(rating.moveToFirst());
            assertEquals(4.0, rating.getDouble(0), 0.0);
            assertTrue(text.moveToFirst());
            assertEquals("Worth the queue.", text.getString(0));
        }
        // Saved, the review dialog closes.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(ReviewDialog.class.toString()));
    }

    /** The sights of the selected guide (Lisbon), stored as a guide data file is, and their list opened as the guide screen opens it. */
    private static FragmentActivity openGuideList() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup().get();
        StartApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        // The user's language, as the language settings store it.
        UserPreferences.getInstance(context).applyLanguage(context, "en");
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_RATING\": 1}],"
                + " \"ZPOI\": [" + place(101, "Belem Tower") + ", " + place(102, "Jeronimos Monastery") + "]}", store);
        store.finishBatch();
        DravoLiaListActivity.openGuideList(40, BrowseMode.GUIDE, splash);
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (!DravoLiaListActivity.class.getName().equals(next.getComponent().getClassName()));
        FragmentActivity screen = Robolectric.buildActivity(DravoLiaListActivity.class, next).setup().get();
        StartApp.settle();
        return screen;
    }

    private static String place(int id, String name) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"" + name + "\", \"ZSUBJECT\": 40,"
                + " \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZREVIEWABLE\": 1}";
    }
}
