package com.velbevik.workers.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;
import app.listeners.PoiDialog;
import app.listeners.ReportDialog;
import app.poi3.ArticleImage;
import app.review2.RateReviewDialog;

import com.ceag.app.R;
import com.velbevik.view.component.RatingBarWithView;
import com.velbevik.workers.BaseWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide's upload: a rating given on a place's page and a picture suggested there are sent as suggestions by the
 * guide's sync, the rating marked sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideSuggestionsTest {
    @Rule
    public StandIn standIn = new StandIn();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPlacesRatingAndPictureAreSent() throws Exception {
        StubServer server = standIn.start(null, null);
        Application context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        StartApp.online(context);
        // The guide's sights (Lisbon's), listed as the guide screen lists them; the tower's row opens its page.
        FragmentActivity list = ReviewTest.openGuideList();
        ArticleImage page = openPage(list, "Belem Tower");

        // Its "Rate it" (a place without reviews yet): four stars, a name and a text, saved.
        page.requireView().findViewById(R.id.rateItPoiDetailBtn).performClick();
        StartApp.settle();
        RateReviewFragment review = StartApp.find(page.getChildFragmentManager(), RateReviewFragment.class);
        ((RatingBarWithView) review.requireView().findViewById(R.id.ratingBarWV)).getChildAt(3).performClick();
        ((EditText) review.requireView().findViewById(R.id.nameET)).setText("Ann");
        ((EditText) review.requireView().findViewById(R.id.reviewET)).setText("Worth the queue.");
        review.requireView().findViewById(R.id.saveBtn).performClick();
        long end = System.currentTimeMillis() + 20_000;
        while (StartApp.find(page.getChildFragmentManager(), RateReviewFragment.class) != null && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        assertNull(StartApp.find(page.getChildFragmentManager(), RateReviewFragment.class));

        // Its "Report error", "Suggest a picture": a picture picked from the album.
        page.requireView().findViewById(R.id.reportErrorBtn).performClick();
        StartApp.settle();
        findList(StartApp.find(page.getChildFragmentManager(), ReportDialog.class).requireView()).getChildAt(0).performClick();
        StartApp.settle();
        File picked = folder.newFile("cloister.jpg");
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ShadowActivity.IntentForResult picker = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StartApp.settle();

        // The tower's page closed, the monastery's (a place with reviews): its "Rate it" opens the rating dialog, where three
        // stars are given and validated.
        StartApp.find(list.getSupportFragmentManager(), PoiDialog.class).dismissNow();
        ArticleImage monastery = openPage(list, "Jeronimos Monastery");
        monastery.requireView().findViewById(R.id.rateItPoiDetailBtn).performClick();
        StartApp.settle();
        RateReviewDialog rating = StartApp.find(monastery.getChildFragmentManager(), RateReviewDialog.class);
        ((RatingBarWithView) rating.requireView().findViewById(R.id.ratingBarWV)).getChildAt(2).performClick();
        rating.requireView().findViewById(R.id.validateBtn).performClick();
        end = System.currentTimeMillis() + 20_000;
        while (StartApp.find(monastery.getChildFragmentManager(), RateReviewDialog.class) != null && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        assertNull(StartApp.find(monastery.getChildFragmentManager(), RateReviewDialog.class));

        // The ratings' saves queued the guide's upload, which sends the tower's picture and both ratings (the tower's id, 101;
        // its row is the guide's first) to the back office.
        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncGuideWorker.class, "lisbon")).getState());
        JSONArray sent = null;
        for (JSONObject suggestion : suggestions(server)) {
            if ("poi_rating".equals(suggestion.optString("suggestion[data_type]"))) {
                sent = new JSONObject(suggestion.getString("suggestion[data]")).getJSONArray("poi_rating");
            }
        }
        assertNotNull(sent);
        JSONObject picture = null;
        for (JSONObject suggestion : suggestions(server)) {
            picture = suggestion.getJSONArray("pictures").length() > 0 ? suggestion : picture;
        }
        assertNotNull(picture);
        assertEquals("101", picture.getString("suggestion[pictures_attributes][0][poi_id]"));
        assertEquals(2, sent.length());
        assertEquals(101, sent.getJSONObject(0).getInt("poi_id"));
        assertEquals(4.0, sent.getJSONObject(0).getDouble("rating"), 0.0);
        assertEquals(102, sent.getJSONObject(1).getInt("poi_id"));
        assertEquals(3.0, sent.getJSONObject(1).getDouble("rating"), 0.0);
        try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery("SELECT ZALREADYSUGGESTED FROM ZUSERRATING", new String[0])) {
            while (cursor.moveToNext()) {
                assertEquals(1, cursor.getInt(0));
            }
            assertEquals(2, cursor.getCount());
        }
    }

    /** The place list's row of that name tapped: the page it opens, once it has loaded its place. */
    private static ArticleImage openPage(FragmentActivity list, String name) throws Exception {
        ArticleImage page = null;
        boolean tapped = false;
        long end = System.currentTimeMillis() + 20_000;
        while ((page == null || page.poi == null) && System.currentTimeMillis() < end) {
            RecyclerView rows = list.findViewById(R.id.recyclerViewList);
            for (int i = 0; !tapped && i < rows.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                ReviewTest.collectTexts(rows.getChildAt(i), texts);
                if (texts.contains(name)) {
                    rows.getChildAt(i).performClick();
                    tapped = true;
                }
            }
            StartApp.settle();
            page = StartApp.find(list.getSupportFragmentManager(), ArticleImage.class);
        }
        assertNotNull(name, page);
        return page;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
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
