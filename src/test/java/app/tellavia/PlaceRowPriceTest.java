package app.tellavia;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.velbevik.view.browse.map.guide.MapBrowseTest;
import com.velbevik.view.guide.GuideActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The place rows of the guide home's Around me, scrolled through: a place of a city whose places show no price shows
 * none, also in a row that showed a priced place before.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceRowPriceTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void aroundMeRowsShowTheirOwnPlacesPrice() throws Exception {
        // The guide's sights: the nearest ones priced, of its own city, then as many further ones of a city whose
        // places show no price.
        StringBuilder places = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            double latitude = 38.7 + i * 0.0001;
            double radians = Math.toRadians(latitude);
            double longitude = Math.toRadians(-9.15);
            places.append(", {\"ZIDMTRIP\": ").append(200 + i).append(", \"ZNAME\": \"Sight ").append(i)
                    .append("\", \"ZSUBJECT\": 40, \"ZCITY\": ").append(i <= 10 ? 12 : 13).append(", \"ZPRICERANGE\": 2,")
                    .append(" \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZLATITUDE\": ").append(latitude).append(", \"ZLONGITUDE\": -9.15,")
                    .append(" \"ZSINLAT\": ").append(Math.sin(radians)).append(", \"ZCOSLAT\": ").append(Math.cos(radians))
                    .append(", \"ZSINLON\": ").append(Math.sin(longitude)).append(", \"ZCOSLON\": ").append(Math.cos(longitude)).append("}");
        }
        GuideActivity home = MapBrowseTest.openGuideHome(standIn, MapBrowseTest.guide(places.toString(), "").replace(
                "\"ZSKU\": \"lisbon\"}]", "\"ZSKU\": \"lisbon\"}, {\"ZIDMTRIP\": 13, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1,"
                + " \"ZNAME\": \"Belem\", \"ZSKU\": \"belem_mtrip\"}]"));
        MapBrowseTest.standInLisbon(RuntimeEnvironment.getApplication());
        home.findViewById(R.id.nearByBtn).performClick();
        StartApp.settle();
        LocationBrowserFragment sights = StartApp.find(home.getSupportFragmentManager(), LocationBrowserFragment.class);
        assertEquals(40, sights.currentSubject);

        // The list scrolled down to its end: no row that comes into view with a place of the second city shows a price.
        RecyclerView list = sights.listView;
        int seen = 0;
        do {
            list.scrollBy(0, 40);
            StartApp.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = StartApp.texts(list.getChildAt(i));
                if (texts.stream().anyMatch(text -> text.matches("Sight (1[1-9]|20)"))) {
                    assertTrue(texts.toString(), texts.stream().noneMatch(text -> text.contains("$")));
                    seen++;
                }
            }
        } while (list.canScrollVertically(1));
        assertTrue(seen > 0);
    }
}
