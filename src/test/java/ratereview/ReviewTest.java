package ratereview;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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

import java.util.ArrayList;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A place's reviews: the others' reviews read, and the user's rating and review written from their list. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    @Test
    public void placesReviewsAreListedAndTheUsersIsStored() throws Exception {
        FragmentActivity screen = openGuideList();
        // The place page's "read the reviews" for the Jeronimos Monastery (its row is the second stored, its id 102).
        PoiReviewListDialog.showPoiReviewList(2, screen.getSupportFragmentManager());
        // The reviews are read in the background.
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20_000;
        while (!texts.contains("Stunning cloister.") && System.currentTimeMillis() < end) {
            StartApp.settle();
            texts.clear();
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                collectTexts(window, texts);
            }
        }
        assertTrue(texts.toString(), texts.contains("Stunning cloister."));
        assertTrue(texts.contains("Marta"));

        // The list's "write a review": four stars, a name and a text, saved.
        ReviewListFragment list = (ReviewListFragment) find(ReviewListFragment.class, screen.getSupportFragmentManager());
        list.requireView().findViewById(R.id.writeAReviewBtn).performClick();
        StartApp.settle();
        RateReviewFragment review = (RateReviewFragment) find(RateReviewFragment.class, screen.getSupportFragmentManager());
        RatingBarWithView stars = review.requireView().findViewById(R.id.ratingBarWV);
        stars.getChildAt(3).performClick();
        ((EditText) review.requireView().findViewById(R.id.nameET)).setText("Ann");
        ((EditText) review.requireView().findViewById(R.id.reviewET)).setText("Worth the queue.");
        review.requireView().findViewById(R.id.saveBtn).performClick();
        // Saved in the background, the review dialog closes.
        end = System.currentTimeMillis() + 20_000;
        while (find(RateReviewFragment.class, screen.getSupportFragmentManager()) != null && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        assertNull(find(RateReviewFragment.class, screen.getSupportFragmentManager()));

        // The rating is kept under the place's row, the review under its id, as their readers join them.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(screen);
        try (Cursor rating = db.rawQuery("SELECT ZRATING FROM ZUSERRATING WHERE ZPOI = 2", new String[0]);
             Cursor text = db.rawQuery("SELECT ZNAME FROM ZREVIEW WHERE ZPOI = 102 AND ZTEXT = 'Worth the queue.'", new String[0])) {
            assertTrue(rating.moveToFirst());
            assertEquals(4.0, rating.getDouble(0), 0.0);
            assertTrue(text.moveToFirst());
        }
    }

    public static Fragment find(Class<?> type, FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            Fragment found = type.isInstance(fragment) ? fragment : find(type, fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The sights of the selected guide (Lisbon), with a skip-the-line tour of the monastery, stored as a guide data file is,
     * and their list opened as the guide screen opens it.
     */
    public static FragmentActivity openGuideList() throws Exception {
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
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"},"
                + " {\"ZIDMTRIP\": 41, \"ZTYPE\": \"tour\", \"ZISACTIVE\": 1, \"ZNAME\": \"Tours\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_RATING\": 1},"
                + " {\"ZIDMTRIP\": 81, \"ZSUBJECT\": 41, \"ZSUBJECTCONF\": 8}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 55, \"ZISACTIVE\": 1, \"ZNAME\": \"Tickets\"}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 30, \"ZSUBJECT\": 40, \"ZNAME\": \"Monuments\", \"ZISSELECTED\": 1}],"
                + " \"ZPOIRELATION\": [{\"ZIDMTRIP\": 70, \"ZFROMPOI\": 201, \"ZTOPOI\": 102}],"
                + " \"ZMODELTAG\": [{\"ZIDMTRIP\": 60, \"ZMODELID\": 201, \"ZMODELIDSHARE\": 0, \"ZMODELTYPE\": \"poi\", \"ZTAG\": 202},"
                + " {\"ZIDMTRIP\": 61, \"ZMODELID\": 201, \"ZMODELIDSHARE\": 0, \"ZMODELTYPE\": \"poi\", \"ZTAG\": 352}],"
                + " \"ZREVIEW\": [{\"ZIDMTRIP\": 900, \"ZPOI\": 102, \"ZNAME\": \"Marta\", \"ZTEXT\": \"Stunning cloister.\", \"ZLANGUAGE\": \"en\"}],"
                + " \"ZPOI\": [" + place(101, 40, "Belem Tower") + ", " + place(102, 40, "Jeronimos Monastery") + ", "
                + place(201, 41, "Monastery without queue") + "]}", store);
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

    private static String place(int id, int subject, String name) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"" + name + "\", \"ZNAME_NFD\": \"" + name.toLowerCase() + "\", \"ZSUBJECT\": " + subject + ","
                + " \"ZCITY\": 12, \"ZCATEGORY\": 30, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZREVIEWABLE\": 1}";
    }
}
