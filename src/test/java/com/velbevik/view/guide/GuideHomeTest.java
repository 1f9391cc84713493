package com.velbevik.view.guide;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.guide.model.GuideRowData;
import app.guide.subjects.GuideNortaRiaDialog;
import app.guide.subjects.UserSubjectSelectionFragment;
import app.keytag.KeyTagFragment;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.velbevik.view.browse.list.favorite.GuideFavoriteBrowserListActivity;
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;
import com.velbevik.view.browse.list.tag.DravoLiaTagListActivity;
import com.velbevik.view.travel.destination.TripEntryActivity;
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

import ratereview.ReviewTest;
import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trip's guide: its destination row on the trip screen downloads the guide from the stand-in and opens the guide
 * home, the guide selected, with its rows (its screen items), the safety row among them for a voyage with safety scores,
 * and its Weather row with the stand-in's weather of the place nearest the guide's city.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideHomeTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void destinationRowOpensItsGuide() throws Exception {
        // The weather service's places (°C): Lisbon, the nearest to the guide's city, and Oslo.
        standIn.write("weather.json", "[{\"lat\": 38.72, \"lon\": -9.14, \"current\": {\"temp\": 21, \"temp_min\": 17,"
                + " \"temp_max\": 24, \"humidity\": 60, \"description\": \"clear sky\", \"icon\": \"01d\"}, \"days\": [{\"min\": 15,"
                + " \"max\": 23, \"humidity\": 55, \"description\": \"few clouds\", \"icon\": \"02d\"}, {\"min\": 14, \"max\": 21,"
                + " \"humidity\": 70, \"description\": \"light rain\", \"icon\": \"10d\"}]}, {\"lat\": 59.91, \"lon\": 10.75,"
                + " \"current\": {\"temp\": 5, \"temp_min\": 2, \"temp_max\": 8, \"humidity\": 80, \"description\": \"snow\","
                + " \"icon\": \"13d\"}, \"days\": [{\"min\": 1, \"max\": 6, \"humidity\": 85, \"description\": \"snow\", \"icon\": \"13d\"}]}]");
        GuideActivityFragment guide = openGuideHome(standIn);
        Application context = RuntimeEnvironment.getApplication();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        // One download selected the guide.
        try (Cursor selected = db.rawQuery("SELECT ZSKU FROM ZGUIDE WHERE ZISSELECTED = 1", new String[0])) {
            assertTrue(selected.moveToFirst());
            assertEquals("lisbon", selected.getString(0));
        }
        // The trip's sync downloaded the guide, the row opened it; its main file's rows without a ZIDMTRIP are kept once.
        try (Cursor scores = db.rawQuery("SELECT COUNT(*) FROM ZSAFETYSCORE", new String[0])) {
            assertTrue(scores.moveToFirst());
            assertEquals(3, scores.getInt(0));
        }
        List<String> titles = titles(guide);
        assertTrue(titles.toString(), titles.contains("Sights"));
        assertTrue(titles.toString(), titles.contains("Tours"));
        // The voyage has safety scores (its sync stores has_safety_scores), so the safety row shows.
        assertTrue(titles.toString(), titles.contains("Safety"));
        // The top tours row, scrolled to, lists the guide's tours.
        assertNotNull(topTours(guide, "Tram 28 tour"));
        // The Weather row shows Lisbon's current conditions, then its coming days, in the preference's unit (°C: the data's).
        assertTrue(UserPreferences.isCelsiusUnit(context));
        List<String> weather = new ArrayList<>();
        ReviewTest.collectTexts(weatherRow(guide).findViewById(R.id.weatherForecastLL), weather);
        assertTrue(weather.toString(), weather.containsAll(List.of("17° | 24°", "15° | 23°", "14° | 21°")) && !weather.contains("1° | 6°"));

        // The Favorite button loads the traveller's favourites from the back office, then opens their list.
        guide.requireView().findViewById(R.id.favoriteBtn).performClick();
        StartApp.settle();
        StartApp.runWork(context, BaseWorker.createUniqueName(context, FavoriteLoadWorker.class, " "));
        StartApp.settle();
        try (Cursor favourite = db.rawQuery("SELECT ZFAVORITE FROM ZPOI WHERE ZIDMTRIP = 201", new String[0])) {
            assertTrue(favourite.moveToFirst());
            assertEquals(1, favourite.getInt(0));
        }
        Intent favourites = null;
        long end = System.currentTimeMillis() + 20_000;
        while (favourites == null && System.currentTimeMillis() < end) {
            StartApp.settle();
            Intent next = shadowOf(guide.requireActivity()).getNextStartedActivity();
            favourites = next != null && GuideFavoriteBrowserListActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        assertNotNull(favourites);
        // The list shows the favourite tour and sight: every subject is shown until the traveller picks some
        // (ZSUBJECT.ZISSELECTEDBYUSER starts at 1). Its Display choice's Tours tapped hides the tours alone, and its row
        // in the dialog shows them hidden at once.
        FragmentActivity favouriteList = Robolectric.buildActivity(GuideFavoriteBrowserListActivity.class, favourites).setup().get();
        assertTrue(listed(favouriteList, "Tram 28 tour").containsAll(List.of("Tram 28 tour", "Belem Tower")));
        favouriteList.findViewById(R.id.displayBtnLL).performClick();
        StartApp.settle();
        UserSubjectSelectionFragment display = StartApp.find(favouriteList.getSupportFragmentManager(), UserSubjectSelectionFragment.class);
        assertTrue(((ToggleButton) rowShowing(display.recyclerView, "Tours").findViewById(R.id.checkVisitIV)).isChecked());
        rowShowing(display.recyclerView, "Tours").performClick();
        List<String> shown = listed(favouriteList, "Belem Tower");
        assertTrue(shown.toString(), shown.contains("Belem Tower") && !shown.contains("Tram 28 tour"));
        assertFalse(((ToggleButton) rowShowing(display.recyclerView, "Tours").findViewById(R.id.checkVisitIV)).isChecked());

        // The virtual assistant row (mtrip://virtual_assistant) opens its ancillary's page (its English address) in the web dialog.
        tapRow(guide, "Ask the assistant");
        WebViewDialog assistant = StartApp.find(guide.requireActivity().getSupportFragmentManager(), WebViewDialog.class);
        assertEquals("https://assistant.example/lisbon", assistant.requireArguments().getString("url_web_view_key"));
        assistant.dismissNow();

        // On this trip with dates the app's own links keep no booking dates: the subjects row (mtrip://subjects?type=sight)
        // offers the sights, the tag row (mtrip://tag/5, a tag that the trip's sync gave a place) opens that tag's list.
        tapCard(guide, "All sights");
        GuideNortaRiaDialog subjects = StartApp.find(guide.getChildFragmentManager(), GuideNortaRiaDialog.class);
        assertNotNull(subjects);
        List<String> offered = new ArrayList<>();
        ReviewTest.collectTexts(subjects.requireView(), offered);
        assertTrue(offered.toString(), offered.contains("Sights"));
        subjects.dismissNow();
        tapCard(guide, "Hidden gems");
        Intent tagged;
        do {
            tagged = shadowOf(guide.requireActivity()).getNextStartedActivity();
        } while (tagged != null && !DravoLiaTagListActivity.class.getName().equals(tagged.getComponent().getClassName()));
        assertNotNull(tagged);
        FragmentActivity tagList = Robolectric.buildActivity(DravoLiaTagListActivity.class, tagged).setup().get();
        StartApp.settle();
        assertEquals(5, StartApp.find(tagList.getSupportFragmentManager(), KeyTagFragment.class).currentTagId);
        // It lists the place that the trip's sync tagged.
        assertTrue(listed(tagList, "Belem Tower").contains("Belem Tower"));

        // Back from the tag list, the guide home again: its Tours row lists the guide's tours.
        tagList.getOnBackPressedDispatcher().onBackPressed();
        FragmentActivity toursList = openRow(openGuideHome(tagList), "Tours");
        assertTrue(listed(toursList, "Tram 28 tour").contains("Tram 28 tour"));
    }

    /**
     * Back from the guide home: the trip screen, which waits for no sync, shows no loading dots; its destination row
     * tapped again opens the guide home without a new download, the guide being on the device.
     */
    @Test
    public void backToTheTripScreenAndTheGuideAgain() throws Exception {
        GuideActivityFragment guide = openGuideHome(standIn);
        Application context = RuntimeEnvironment.getApplication();
        String download = BaseWorker.createUniqueName(context, DownloadWorker.class, "lisbon");
        int downloads = WorkManager.getInstance(context).getWorkInfosForUniqueWork(download).get().size();
        guide.requireActivity().getOnBackPressedDispatcher().onBackPressed();
        Intent back = shadowOf(guide.requireActivity()).getNextStartedActivity();
        FragmentActivity trip = Robolectric.buildActivity(TripEntryActivity.class, back).setup().get();
        StartApp.settle();
        assertTrue(trip.findViewById(R.id.loadingViewProgress).getVisibility() != View.VISIBLE);

        rowShowing(trip.findViewById(R.id.recyclerViewList), "Lisbon centre").performClick();
        StartApp.settle();
        assertNotNull(openGuideHome(trip));
        assertEquals(downloads, WorkManager.getInstance(context).getWorkInfosForUniqueWork(download).get().size());
        try (Cursor index = DatabaseHelper2.getInstance(context).rawQuery(
                "SELECT COUNT(*) FROM ZDATADOWNLOAD WHERE ZSKU = 'lisbon' AND ZFILE = 'index'", new String[0])) {
            assertTrue(index.moveToFirst());
            assertEquals(1, index.getInt(0));
        }
    }

    /** The guide home as Ann opens it from the launcher (tripGuide), its rows loaded. */
    public static GuideActivityFragment openGuideHome(StandIn standIn) throws Exception {
        return openGuideHome(tripGuide(standIn));
    }

    /**
     * Ann's trip screen as she opens it from the launcher: signed in, her trip (with a hotel of its guide) picked in the
     * trip list, its screen synced, its destination row tapped, which downloads the trip's guide (served by the stand-in
     * with its sights, tours, hotels and coupons) and opens its home.
     */
    public static FragmentActivity tripGuide(StandIn standIn) throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        return tripGuide(standIn, "[{\"id\": 7, \"email\": \"ann@example.com\", \"password\": \"secret\","
                + " \"authentication_token\": \"tok-7\", \"favorites\": [{\"poi_id\": 201}, {\"poi_id\": 101}]}]", "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Lisbon trip\", \"has_safety_scores\": true,"
                + " \"start_date\": \"" + start + "\", \"end_date\": \"" + start.plusDays(5) + "\", \"voyage_items\": [{\"id\": 41,"
                + " \"voyage_id\": 32, \"position\": 0, \"destinations\": {\"id\": 51, \"name\": \"Lisbon centre\", \"guide_id\": 5,"
                + " \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\", \"start_date\": \"" + start.plusDays(1) + "T10:00:00Z\","
                + " \"end_date\": \"" + start.plusDays(4) + "T10:00:00Z\", \"accommodations\": [{\"id\": 61, \"name\": \"Tagus Hotel\","
                + " \"poi_id\": 301, \"start_date\": \"" + start.plusDays(1) + "\", \"end_date\": \"" + start.plusDays(4) + "\"}],"
                + " \"suggested_pois\": {\"tag\": {\"id\": 5, \"type\": \"prod\", \"name\": \"Hidden gems\"}, \"pois\": [{\"id\": 101, \"user_poi_id\": 0}]}}}]}]",
                // The guide with its screen items (its subjects, the safety scores, the top tours), its places and their texts.
                "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZSUBJECTCONF\": 8, \"ZSCREENITEMCONF\": 3}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\", \"ZCOLOR\": \"#2E7D32\"},"
                + " {\"ZIDMTRIP\": 41, \"ZTYPE\": \"tour\", \"ZISACTIVE\": 1, \"ZNAME\": \"Tours\", \"ZCOLOR\": \"#C62828\"},"
                + " {\"ZIDMTRIP\": 45, \"ZTYPE\": \"accommodation\", \"ZISACTIVE\": 1, \"ZNAME\": \"Hotels\"},"
                + " {\"ZIDMTRIP\": 47, \"ZTYPE\": \"coupon\", \"ZISACTIVE\": 1, \"ZNAME\": \"Coupons\"}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 80, \"ZSUBJECT\": 40, \"ZSUBJECTCONF\": 8, \"ZSHOW_RATING\": 1},"
                + " {\"ZIDMTRIP\": 81, \"ZSUBJECT\": 41, \"ZSUBJECTCONF\": 8}, {\"ZIDMTRIP\": 82, \"ZSUBJECT\": 45, \"ZSUBJECTCONF\": 8},"
                + " {\"ZIDMTRIP\": 83, \"ZSUBJECT\": 47, \"ZSUBJECTCONF\": 8}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 90, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 40, \"ZSECTION\": 0, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 91, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 41, \"ZSECTION\": 0, \"ZPOSITION\": 1},"
                + " {\"ZIDMTRIP\": 94, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 45, \"ZSECTION\": 0, \"ZPOSITION\": 2},"
                + " {\"ZIDMTRIP\": 95, \"ZSCREENITEMCONF\": 3, \"ZSUBJECT\": 47, \"ZSECTION\": 0, \"ZPOSITION\": 3},"
                + " {\"ZIDMTRIP\": 92, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 70, \"ZSECTION\": 1, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 93, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 71, \"ZSECTION\": 2, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 96, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 72, \"ZSECTION\": 1, \"ZPOSITION\": 1},"
                + " {\"ZIDMTRIP\": 97, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 73, \"ZSECTION\": 1, \"ZPOSITION\": 2},"
                + " {\"ZIDMTRIP\": 98, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 74, \"ZSECTION\": 1, \"ZPOSITION\": 3},"
                + " {\"ZIDMTRIP\": 99, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 75, \"ZSECTION\": 0, \"ZPOSITION\": 4}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 70, \"ZURL\": \"mtrip://safety_scores\", \"ZISACTIVE\": 1, \"ZNAME\": \"Safety\"},"
                + " {\"ZIDMTRIP\": 71, \"ZURL\": \"mtrip://specific/top_tours\", \"ZISACTIVE\": 1, \"ZNAME\": \"Top tours\"},"
                + " {\"ZIDMTRIP\": 72, \"ZURL\": \"mtrip://tag/5\", \"ZISACTIVE\": 1, \"ZNAME\": \"Hidden gems\"},"
                + " {\"ZIDMTRIP\": 73, \"ZURL\": \"mtrip://subjects?type=sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"All sights\"},"
                + " {\"ZIDMTRIP\": 74, \"ZURL\": \"mtrip://virtual_assistant\", \"ZISACTIVE\": 1, \"ZNAME\": \"Ask the assistant\","
                + " \"ZURLTRANSLATIONS\": \"{\\\"en\\\": \\\"https://assistant.example/lisbon\\\"}\"},"
                + " {\"ZIDMTRIP\": 75, \"ZURL\": \"mtrip://specific/weather_forecast\", \"ZISACTIVE\": 1, \"ZNAME\": \"Weather\"}],"
                + " \"ZBOUNDINGBOX\": [{\"ZIDMTRIP\": 3, \"ZMODELID\": 5, \"ZMODELTYPE\": \"guide\", \"ZMINLATITUDE\": 38.6,"
                + " \"ZMAXLATITUDE\": 38.8, \"ZMINLONGITUDE\": -9.3, \"ZMAXLONGITUDE\": -9.0}],"
                + " \"ZSAFETYSCORE\": [{\"ZLATITUDE\": 38.7, \"ZLONGITUDE\": -9.1, \"ZSCORE\": 72}, {\"ZLATITUDE\": 38.71, \"ZLONGITUDE\": -9.14, \"ZSCORE\": 65},"
                + " {\"ZLATITUDE\": 38.72, \"ZLONGITUDE\": -9.16, \"ZSCORE\": 80}],"
                + " \"ZPOI\": [" + place(101, 40, 30, "Belem Tower", "") + ", " + place(102, 40, 30, "Jeronimos Monastery",
                ", \"ZREVIEWABLE\": 1, \"ZPHONE\": \"+351 21 362 0034\", \"ZHOMEPAGE\": \"https://jeronimos.example\"") + ", "
                + place(201, 41, 31, "Tram 28 tour", "") + ", " + place(301, 45, 32, "Tagus Hotel", "") + ", "
                + place(303, 47, 33, "Tram pass", "") + "],"
                + " \"ZDESCRIPTION\": [{\"ZIDMTRIP\": 10, \"ZPOI\": 102, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": \"\", \"ZLANGUAGE\": \"en\","
                + " \"ZTEXTHTML\": \"A monastery of the sixteenth century\"}, {\"ZIDMTRIP\": 9, \"ZPOI\": 303, \"ZPOIIDSHARE\": 0,"
                + " \"ZPOIIDLOCAL\": \"\", \"ZLANGUAGE\": \"en\", \"ZTEXTHTML\": \"Ten percent off the tram\"}],"
                + " \"ZPICTURE\": [{\"ZIDMTRIP\": 20, \"ZPOI\": 303, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": \"\", \"ZLANGUAGE\": \"en\","
                + " \"ZIMAGEFILENAME\": \"tram.jpg\"}],"
                + " \"ZREVIEW\": [{\"ZIDMTRIP\": 900, \"ZPOI\": 102, \"ZNAME\": \"Marta\", \"ZTEXT\": \"Stunning cloister.\", \"ZLANGUAGE\": \"en\"}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 30, \"ZSUBJECT\": 40, \"ZNAME\": \"Monuments\", \"ZISSELECTED\": 1},"
                + " {\"ZIDMTRIP\": 31, \"ZSUBJECT\": 41, \"ZNAME\": \"Walks\", \"ZISSELECTED\": 1},"
                + " {\"ZIDMTRIP\": 32, \"ZSUBJECT\": 45, \"ZNAME\": \"Hotels\", \"ZISSELECTED\": 1},"
                + " {\"ZIDMTRIP\": 33, \"ZSUBJECT\": 47, \"ZNAME\": \"Transport\", \"ZISSELECTED\": 1}]}");
    }

    /** Ann's trip screen, as above, with the stand-in's accounts and voyages and the guide's data file given. */
    public static FragmentActivity tripGuide(StandIn standIn, String accounts, String voyages, String guide) throws Exception {
        String files = standIn.start(accounts, voyages).url() + "/Guides_data_android/lisbon/";
        standIn.serveAppGuide();
        standIn.write("ios.container.data.preview/export/v2/download_index/lisbon.json", "{\"timestamp\": 1700000000,"
                + " \"main\": {\"url\": \"" + files + "main.json\", \"timestamp\": 1700000001}}");
        standIn.write("Guides_data_android/lisbon/main.json", guide);
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);

        // The trip picked in the trip list, its screen synced, its destination's row tapped.
        FragmentActivity screen = StartApp.openTrip(context);
        View row = rowShowing(screen.findViewById(R.id.recyclerViewList), "Lisbon centre");
        assertNotNull(row);
        row.performClick();
        StartApp.settle();
        // The trip's sync downloaded the guide (the download worker's pass over the trip); a download the row queued runs.
        String download = BaseWorker.createUniqueName(context, DownloadWorker.class, "lisbon");
        if (!WorkManager.getInstance(context).getWorkInfosForUniqueWork(download).get().isEmpty()) {
            StartApp.runWork(context, download);
        }
        return screen;
    }

    /** The guide home that the trip screen's destination row opened, once its rows have loaded. */
    public static GuideActivityFragment openGuideHome(FragmentActivity screen) throws Exception {
        Intent next;
        do {
            next = shadowOf(screen).getNextStartedActivity();
        } while (next != null && !GuideActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        GuideActivity home = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        GuideActivityFragment guide = StartApp.find(home.getSupportFragmentManager(), GuideActivityFragment.class);
        long end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
        } while (guide.adapter.getItemCount() == 0 && System.currentTimeMillis() < end);
        return guide;
    }

    /** The card of the home's top tours row (scrolled to) that shows the tour's name; null when none does. */
    public static View topTours(GuideActivityFragment guide, String name) throws Exception {
        int topTours = -1;
        for (int i = 0; i < guide.adapter.getItemCount(); i++) {
            if (((GuideRowData) guide.adapter.getItemAt(i)).rowType == 26) {
                topTours = i;
            }
        }
        assertTrue(topTours >= 0);
        guide.recyclerView.scrollToPosition(topTours);
        long end = System.currentTimeMillis() + 20_000;
        View card = null;
        while (card == null && System.currentTimeMillis() < end) {
            StartApp.settle();
            RecyclerView.ViewHolder row = guide.recyclerView.findViewHolderForAdapterPosition(topTours);
            RecyclerView cards = row == null ? null : row.itemView.findViewById(R.id.moreListView);
            card = cards == null ? null : rowShowing(cards, name);
        }
        return card;
    }

    /** The guide home's Weather row, scrolled to, once its weather has loaded (shown) or failed (its card hidden). */
    private static View weatherRow(GuideActivityFragment guide) throws Exception {
        int position = titles(guide).indexOf("Weather");
        assertTrue(titles(guide).toString(), position >= 0);
        guide.recyclerView.scrollToPosition(position);
        long end = System.currentTimeMillis() + 20_000;
        View row;
        do {
            StartApp.settle();
            RecyclerView.ViewHolder holder = guide.recyclerView.findViewHolderForAdapterPosition(position);
            row = holder == null ? null : holder.itemView;
        } while ((row == null || row.findViewById(R.id.weatherView).getVisibility() != View.VISIBLE
                && row.findViewById(R.id.parentCardView).getVisibility() == View.VISIBLE) && System.currentTimeMillis() < end);
        return row;
    }

    /** The titles of the guide home's rows. */
    public static List<String> titles(GuideActivityFragment guide) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < guide.adapter.getItemCount(); i++) {
            titles.add(((GuideRowData) guide.adapter.getItemAt(i)).title);
        }
        return titles;
    }

    /** The guide home's row of that title tapped: the place list it opens, started. */
    public static FragmentActivity openRow(GuideActivityFragment guide, String title) throws Exception {
        tapRow(guide, title);
        Intent next;
        do {
            next = shadowOf(guide.requireActivity()).getNextStartedActivity();
        } while (next != null && !DravoLiaListActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        FragmentActivity list = Robolectric.buildActivity(DravoLiaListActivity.class, next).setup().get();
        StartApp.settle();
        return list;
    }

    /** The guide home's row of that title, scrolled to and tapped. */
    public static void tapRow(GuideActivityFragment guide, String title) throws Exception {
        int position = titles(guide).indexOf(title);
        assertTrue(title + " in " + titles(guide), position >= 0);
        guide.recyclerView.scrollToPosition(position);
        StartApp.settle();
        guide.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        StartApp.settle();
    }

    /** The card of the guide home's link row of that title (its waiting button's target), scrolled to and tapped. */
    private static void tapCard(GuideActivityFragment guide, String title) throws Exception {
        int position = titles(guide).indexOf(title);
        guide.recyclerView.scrollToPosition(position);
        StartApp.settle();
        guide.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parentCardView).performClick();
        StartApp.settle();
    }

    /** The texts of the place list once it shows the given one (waiting up to 20 seconds), or once it settles (null). */
    public static List<String> listed(FragmentActivity list, String awaited) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
            texts.clear();
            ReviewTest.collectTexts(list.findViewById(R.id.recyclerViewList), texts);
        } while (awaited != null && !texts.contains(awaited) && System.currentTimeMillis() < end);
        return texts;
    }

    private static String place(int id, int subject, int category, String name, String more) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZIDSHARE\": 0, \"ZIDLOCAL\": \"\", \"ZNAME\": \"" + name + "\", \"ZSUBJECT\": " + subject
                + ", \"ZCITY\": 12, \"ZCATEGORY\": " + category + ", \"ZISACTIVE\": 1, \"ZHIDDEN\": 0" + more + "}";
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
