package app.poisearch;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.poi.model.PoiViewHolder;
import app.poi3.ArticleImage;

import com.ceag.app.R;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.more.search.MoreSearchPoiListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide's place search, opened from the trip guide's home: a name typed lists the selected guide's places that match it,
 * and a result tapped opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void placeNameTypedListsTheMatchingPlaces() throws Exception {
        // The trip's guide (Lisbon) with two sights and a restaurant, and a sight and a restaurant named Belem.
        GuideActivity home = MapBrowseTest.openGuideHome(standIn, MapBrowseTest.guide(", " + place(104, 40, "Belem Tower") + ", "
                + place(105, 41, "Belem Pastries"), ", \"ZSUBJECTCONFITEM\": [{\"ZIDMTRIP\": 3, \"ZSUBJECTCONF\": 8, \"ZSUBJECT\": 40},"
                + " {\"ZIDMTRIP\": 4, \"ZSUBJECTCONF\": 8, \"ZSUBJECT\": 41}]"));

        // The guide home's search button opens the search screen; its first page searches places by name.
        StartApp.find(home.getSupportFragmentManager(), GuideActivityFragment.class).requireView().findViewById(R.id.searchBtn).performClick();
        StartApp.settle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreSearchPoiListActivity.class.getName(), next.getComponent().getClassName());
        MoreSearchPoiListActivity screen = Robolectric.buildActivity(MoreSearchPoiListActivity.class, next).setup().get();
        StartApp.settle();
        PoiSearchFragment places = StartApp.find(screen.getSupportFragmentManager(), PoiSearchFragment.class);
        places.searchInput.setText("belem");
        StartApp.settle();

        RecyclerView list = places.requireView().findViewById(R.id.recyclerViewList);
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
