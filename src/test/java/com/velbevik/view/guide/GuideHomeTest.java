package com.velbevik.view.guide;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.guide.model.GuideRowData;
import app.sync2.TripUtils;
import app.tripsync.SubjectViewModel;

import com.ceag.app.R;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.app.DownloadWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import ratereview.ReviewTest;
import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's guide: its destination row on the trip screen downloads the guide from the stand-in and opens the guide
 * home, the guide selected, with its rows (its screen items), the safety row among them for a voyage with safety scores.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideHomeTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void destinationRowOpensItsGuide() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        String files = standIn.start("[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\","
                + " \"authentication_token\": \"tok-7\", \"favorites\": [{\"poi_id\": 201}]}]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Lisbon trip\", \"has_safety_scores\": true,"
                + " \"start_date\": \"" + start + "\", \"end_date\": \"" + start.plusDays(5) + "\", \"voyage_items\": [{\"id\": 41,"
                + " \"voyage_id\": 32, \"position\": 0, \"destinations\": {\"id\": 51, \"name\": \"Lisbon centre\", \"guide_id\": 5,"
                + " \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\", \"start_date\": \"" + start.plusDays(1) + "T10:00:00Z\","
                + " \"end_date\": \"" + start.plusDays(4) + "T10:00:00Z\"}}]}]").url() + "/Guides_data_android/lisbon/";
        standIn.write("ios.container.data.preview/export/v2/download_index/lisbon.json", "{\"timestamp\": 1700000000,"
                + " \"main\": {\"url\": \"" + files + "main.json\", \"timestamp\": 1700000001}}");
        // The guide with its screen items (a subject, the top tours, an article), places and a tour.
        standIn.write("Guides_data_android/lisbon/main.json", "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZSUBJECTCONF\": 8, \"ZSCREENITEMCONF\": 3}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"},"
                + " {\"ZIDMTRIP\": 41, \"ZTYPE\": \"tour\", \"ZISACTIVE\": 1, \"ZNAME\": \"Tours\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8},"
                + " {\"ZIDMTRIP\": 81, \"ZSUBJECT\": 41, \"ZSUBJECTCONF\": 8}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 90, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40, \"ZSECTION\": 0, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 91, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 41, \"ZSECTION\": 0, \"ZPOSITION\": 1},"
                + " {\"ZIDMTRIP\": 92, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 70, \"ZSECTION\": 1, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 93, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 71, \"ZSECTION\": 2, \"ZPOSITION\": 0}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 70, \"ZURL\": \"mtrip://safety_scores\", \"ZISACTIVE\": 1, \"ZNAME\": \"Safety\"},"
                + " {\"ZIDMTRIP\": 71, \"ZURL\": \"mtrip://specific/top_tours\", \"ZISACTIVE\": 1, \"ZNAME\": \"Top tours\"}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 3, \"ZMODELID\": 5, \"ZMODELTYPE\": \"guide\", \"ZMINLATITUDE\": 38.6,"
                + " \"ZMAXLATITUDE\": 38.8, \"ZMINLONGITUDE\": -9.3, \"ZMAXLONGITUDE\": -9.0}],"
                + " \"ZSAFETYSCORE\": [{\"ZLATITUDE\": 38.7, \"ZLONGITUDE\": -9.1}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZNAME\": \"Belem Tower\", \"ZSUBJECT\": 40, \"ZCITY\": 12, \"ZISACTIVE\": 1,"
                + " \"ZHIDDEN\": 0}, {\"ZIDMTRIP\": 201, \"ZNAME\": \"Tram 28 tour\", \"ZSUBJECT\": 41, \"ZCITY\": 12,"
                + " \"ZCATEGORY\": 31, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 31, \"ZSUBJECT\": 41, \"ZNAME\": \"Walks\", \"ZISSELECTED\": 1}]}");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        SubjectViewModel sync = new SubjectViewModel(context);
        sync.observeForever(result -> { });
        assertNull(Executors.newSingleThreadExecutor().submit(() -> sync.loadWith(true, context)).get());
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // The app's own data and the guide's other parts (products, maps, e-book, metro, weather, pictures) are on the
        // device already.
        db.execSql("INSERT INTO ZDATADOWNLOAD (ZTIMESTAMP, ZFILE, ZSKU) VALUES (1, 'index', 'ceag_app')", new String[0]);
        db.execSql("INSERT INTO ZGUIDE (ZIDMTRIP, ZSKU, ZGUIDETYPE, ZLANGUAGECONF) VALUES (1, 'ceag_app', 'app', 1)", new String[0]);
        db.execSql("INSERT INTO ZLANGUAGECONFITEM (ZIDMTRIP, ZLANGUAGECONF, ZLANGUAGE, ZDEFAULTLANGUAGE) VALUES (1, 1, 1, 1)", new String[0]);
        db.execSql("INSERT INTO ZLANGUAGE (ZIDMTRIP, ZCODE, ZUSERLANGUAGE) VALUES (1, 'en', 1)", new String[0]);
        for (String file : new String[]{"products", "maps", "epub", "metro", "weather", "pictures", "poi_pictures"}) {
            db.execSql("INSERT INTO ZDATADOWNLOAD (ZTIMESTAMP, ZFILE, ZSKU) VALUES (1, ?, 'lisbon')", new String[]{file});
        }

        // The trip picked in the trip list, its screen synced.
        TripActivity list = Robolectric.buildActivity(TripActivity.class).setup().get();
        StartApp.settle();
        ((RecyclerView) list.findViewById(R.id.tripListRV)).findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();
        TripEntryActivity screen = Robolectric.buildActivity(TripEntryActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StartApp.runWork(context, TripUtils.class.getName() + "::2009_2001");
        StartApp.settle();

        // The destination's row tapped.
        View row = rowShowing(screen.findViewById(R.id.recyclerViewList), "Lisbon centre");
        assertNotNull(row);
        row.performClick();
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, DownloadWorker.class, "lisbon"));
        try (Cursor selected = db.rawQuery("SELECT ZSKU FROM ZGUIDE WHERE ZISSELECTED = 1", new String[0])) {
            assertTrue(selected.moveToFirst());
            assertEquals("lisbon", selected.getString(0));
        }

        // The guide home opens with the guide's rows.
        Intent next;
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && !GuideActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        GuideActivity home = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        GuideActivityFragment guide = StartApp.find(home.getSupportFragmentManager(), GuideActivityFragment.class);
        List<String> titles = new ArrayList<>();
        long end = System.currentTimeMillis() + 20_000;
        while (titles.isEmpty() && System.currentTimeMillis() < end) {
            StartApp.settle();
            for (int i = 0; i < guide.adapter.getItemCount(); i++) {
                titles.add(((GuideRowData) guide.adapter.getItemAt(i)).title);
            }
        }
        assertTrue(titles.toString(), titles.contains("Sights"));
        assertTrue(titles.toString(), titles.contains("Tours"));
        // The voyage has safety scores (its sync stores has_safety_scores), so the safety row shows.
        assertTrue(titles.toString(), titles.contains("Safety"));
        // The top tours row, scrolled to, lists the guide's tours.
        int topTours = -1;
        for (int i = 0; i < guide.adapter.getItemCount(); i++) {
            if (((GuideRowData) guide.adapter.getItemAt(i)).rowType == 26) {
                topTours = i;
            }
        }
        assertTrue(topTours >= 0);
        guide.recyclerView.scrollToPosition(topTours);
        List<String> tours = new ArrayList<>();
        end = System.currentTimeMillis() + 20_000;
        while (!tours.contains("Tram 28 tour") && System.currentTimeMillis() < end) {
            StartApp.settle();
            tours.clear();
            ReviewTest.collectTexts(guide.recyclerView, tours);
        }
        assertTrue(tours.toString(), tours.contains("Tram 28 tour"));

        // The Favorite button loads the traveller's favourites from the back office, then opens their list.
        guide.requireView().findViewById(R.id.favoriteBtn).performClick();
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, FavoriteLoadWorker.class, " "));
        StartApp.settle();
        try (Cursor favourite = db.rawQuery("SELECT ZFAVORITE FROM ZPOI WHERE ZIDMTRIP = 201", new String[0])) {
            assertTrue(favourite.moveToFirst());
            assertEquals(1, favourite.getInt(0));
        }
        boolean listed = false;
        end = System.currentTimeMillis() + 20_000;
        while (!listed && System.currentTimeMillis() < end) {
            StartApp.settle();
            next = shadowOf(home).getNextStartedActivity();
            listed = next != null && GuideFavoriteBrowserListActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(listed);

        // The Tours row tapped lists the guide's tours.
        int toursRow = titles.indexOf("Tours");
        guide.recyclerView.scrollToPosition(toursRow);
        StartApp.settle();
        guide.recyclerView.findViewHolderForAdapterPosition(toursRow).itemView.performClick();
        StartApp.settle();
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !DravoLiaListActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        FragmentActivity toursList = Robolectric.buildActivity(DravoLiaListActivity.class, next).setup().get();
        end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
            tours.clear();
            ReviewTest.collectTexts(toursList.findViewById(R.id.recyclerViewList), tours);
        } while (!tours.contains("Tram 28 tour") && System.currentTimeMillis() < end);
        assertTrue(tours.toString(), tours.contains("Tram 28 tour"));
    }

    /** The row of the list that shows the text. */
    private static View rowShowing(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            ReviewTest.collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
