package app.poisearch;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.database.GuideDataStore;
import app.poi.model.PoiViewHolder;
import app.poi3.ArticleImage;
import app.sync.ProgressStep;

import com.velbevik.view.more.search.MoreSearchPoiListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import start.StartApp;

import static org.junit.Assert.assertEquals;

/** The guide's place search: a name typed lists the selected guide's places that match it, and a result tapped opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @Test
    public void placeNameTypedListsTheMatchingPlaces() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.launch(context);
        UserPreferences.getInstance(context).applyLanguage(context, "en");
        // The selected guide (Lisbon) with two sights and a restaurant, stored as a guide data file is.
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZISSELECTED\": 1, \"ZSUBJECTCONF\": 8}],"
                + " \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 3, \"ZSUBJECTCONF\": 8, \"ZSUBJECT\": 40}, {\"ZIDMTRIP\": 4, \"ZSUBJECTCONF\": 8, \"ZSUBJECT\": 41}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 40, \"ZTYPE\": \"sight\", \"ZISACTIVE\": 1, \"ZNAME\": \"Sights\"},"
                + " {\"ZIDMTRIP\": 41, \"ZTYPE\": \"restaurant\", \"ZISACTIVE\": 1, \"ZNAME\": \"Restaurants\"}],"
                + " \"ZPOI\": [" + place(101, 40, "Belem Tower") + ", " + place(102, 40, "Sao Jorge Castle") + ", "
                + place(103, 41, "Belem Pastries") + "]}", store);
        store.finishBatch();

        // The guide screen's search button opens the search screen; its first page searches places by name.
        MoreSearchPoiListActivity screen = Robolectric.buildActivity(MoreSearchPoiListActivity.class,
                new Intent(context, MoreSearchPoiListActivity.class)).setup().get();
        StartApp.settle();
        PoiSearchFragment places = StartApp.find(screen.getSupportFragmentManager(), PoiSearchFragment.class);
        places.searchInput.setText("belem");
        StartApp.settle();

        RecyclerView list = places.requireView().findViewById(com.ceag.app.R.id.recyclerViewList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((PoiViewHolder) list.getChildViewHolder(list.getChildAt(i))).titleView.getText().toString());
        }
        shown.sort(null);
        assertEquals(List.of("Belem Pastries", "Belem Tower"), shown);

        // The first result tapped (MultiActionClickListener action 6): the screen opens that place's page over the search.
        PoiViewHolder first = (PoiViewHolder) list.getChildViewHolder(list.getChildAt(0));
        String tapped = first.titleView.getText().toString();
        first.itemView.performClick();
        StartApp.settle();
        ArticleImage page = StartApp.find(screen.getSupportFragmentManager(), ArticleImage.class);
        long end = System.currentTimeMillis() + 20_000;
        while ((page == null || page.poi == null) && System.currentTimeMillis() < end) {
            StartApp.settle();
            page = StartApp.find(screen.getSupportFragmentManager(), ArticleImage.class);
        }
        assertEquals(tapped, page.titleView.getText().toString());
    }

    private static String place(int id, int subject, String name) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZNAME\": \"" + name + "\", \"ZNAME_NFD\": \"" + name.toLowerCase()
                + "\", \"ZSUBJECT\": " + subject + ", \"ZCITY\": 12, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0,"
                + " \"ZLATITUDE\": 38.7, \"ZLONGITUDE\": -9.15}";
    }
}
