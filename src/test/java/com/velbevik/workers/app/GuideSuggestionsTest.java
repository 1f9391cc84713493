package com.velbevik.workers.app;

import android.app.Application;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;
import app.poi3.ArticleImage;

import com.ceag.app.R;
import com.velbevik.view.component.RatingBarWithView;
import com.velbevik.workers.BaseWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ratereview.RateReviewFragment;
import ratereview.ReviewTest;
import start.StandIn;
import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The guide's upload: a rating given on a place's page is sent as a suggestion by the guide's sync and marked sent. */
@RunWith(RobolectricTestRunner.class)
public class GuideSuggestionsTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aPlacesRatingIsSent() throws Exception {
        StubServer server = standIn.start(null, null);
        Application context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        StartApp.online(context);
        // The guide's sights (Lisbon's), listed as the guide screen lists them; the tower's row opens its page.
        FragmentActivity list = ReviewTest.openGuideList();
        ArticleImage page = null;
        boolean tapped = false;
        long end = System.currentTimeMillis() + 20_000;
        while ((page == null || page.poi == null) && System.currentTimeMillis() < end) {
            RecyclerView rows = list.findViewById(R.id.recyclerViewList);
            for (int i = 0; !tapped && i < rows.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                ReviewTest.collectTexts(rows.getChildAt(i), texts);
                if (texts.contains("Belem Tower")) {
                    rows.getChildAt(i).performClick();
                    tapped = true;
                }
            }
            StartApp.settle();
            page = StartApp.find(list.getSupportFragmentManager(), ArticleImage.class);
        }
        assertNotNull(page);

        // Its "Rate it" (a place without reviews yet): four stars, a name and a text, saved.
        page.requireView().findViewById(R.id.rateItPoiDetailBtn).performClick();
        StartApp.settle();
        RateReviewFragment review = StartApp.find(page.getChildFragmentManager(), RateReviewFragment.class);
        ((RatingBarWithView) review.requireView().findViewById(R.id.ratingBarWV)).getChildAt(3).performClick();
        ((EditText) review.requireView().findViewById(R.id.nameET)).setText("Ann");
        ((EditText) review.requireView().findViewById(R.id.reviewET)).setText("Worth the queue.");
        review.requireView().findViewById(R.id.saveBtn).performClick();
        end = System.currentTimeMillis() + 20_000;
        while (StartApp.find(page.getChildFragmentManager(), RateReviewFragment.class) != null && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        assertNull(StartApp.find(page.getChildFragmentManager(), RateReviewFragment.class));

        // The save queued the guide's upload, which sends the rating of the tower (101) to the back office.
        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncGuideWorker.class, "lisbon")).getState());
        JSONArray sent = null;
        for (JSONObject suggestion : suggestions(server)) {
            if ("poi_rating".equals(suggestion.optString("suggestion[data_type]"))) {
                sent = new JSONObject(suggestion.getString("suggestion[data]")).getJSONArray("poi_rating");
            }
        }
        assertNotNull(sent);
        assertEquals(1, sent.length());
        assertEquals(101, sent.getJSONObject(0).getInt("poi_id"));
        assertEquals(4.0, sent.getJSONObject(0).getDouble("rating"), 0.0);
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZALREADYSUGGESTED FROM ZUSERRATING", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
    }

    /** The suggestions that the stand-in's back office has taken (its store has no address of its own to read them). */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> suggestions(StubServer server) throws Exception {
        java.lang.reflect.Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object kept = store.get(server);
        java.lang.reflect.Field suggestions = kept.getClass().getDeclaredField("suggestions");
        suggestions.setAccessible(true);
        synchronized (kept) {
            return new ArrayList<>((List<JSONObject>) suggestions.get(kept));
        }
    }
}
