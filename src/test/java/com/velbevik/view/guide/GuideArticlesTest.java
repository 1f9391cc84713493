package com.velbevik.view.guide;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.article.ArticleListFragment;
import app.search.SearchArticleFragment;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * The guide's articles, from the guide home of a trip with dates: an article of a category's panel, an article of an
 * article list and the one article of a category each open in the article dialog with their text.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideArticlesTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void articlesOpenWithTheirText() throws Exception {
        LocalDate start = LocalDate.now().plusDays(20);
        GuideActivityFragment guide = GuideHomeTest.openGuideHome(GuideHomeTest.tripGuide(standIn, "[" + StandIn.ANN + "]",
                "[{\"id\": 32, \"user_ids\": [7], \"name\": \"Lisbon trip\", \"start_date\": \"" + start + "\", \"end_date\": \""
                + start.plusDays(5) + "\", \"voyage_items\": [{\"id\": 41, \"position\": 0, \"destinations\": {\"id\": 51,"
                + " \"name\": \"Lisbon centre\", \"guide_id\": 5, \"guide_sku\": \"lisbon\", \"guide_name\": \"Lisbon\","
                + " \"start_date\": \"" + start + "T10:00:00Z\", \"end_date\": \"" + start.plusDays(5) + "T10:00:00Z\"}}]}]",
                // Practical info: About Lisbon (its one sub-article, Seven hills) and Money; Culture: Fado alone; the
                // Neighbourhoods list (a sub-article of the guide's overview): Alfama and Baixa.
                "{\"ZREGIONTYPE\": [{\"ZIDMTRIP\": 1, \"ZSKU\": \"city\"}],"
                + " \"ZGUIDE\": [{\"ZIDMTRIP\": 5, \"ZSKU\": \"lisbon\", \"ZNAME\": \"Lisbon\", \"ZSCREENITEMCONF\": 3, \"ZARTICLECATEGORYCONF\": 4}],"
                + " \"ZCITY\": [{\"ZIDMTRIP\": 12, \"ZGUIDE\": 5, \"ZREGIONTYPE\": 1, \"ZNAME\": \"Lisbon\", \"ZSKU\": \"lisbon\"}],"
                + " \"ZARTICLECATEGORY\": [{\"ZIDMTRIP\": 60, \"ZNAME\": \"Practical info\", \"ZISACTIVE\": 1},"
                + " {\"ZIDMTRIP\": 61, \"ZNAME\": \"Culture\", \"ZISACTIVE\": 1}],"
                + " \"ZARTICLECATEGORYCONFITEM\": [{\"ZIDMTRIP\": 1, \"ZARTICLECATEGORY\": 60, \"ZARTICLECATEGORYCONF\": 4},"
                + " {\"ZIDMTRIP\": 2, \"ZARTICLECATEGORY\": 61, \"ZARTICLECATEGORYCONF\": 4}],"
                + " \"ZGUIDESCREENITEM\": [{\"ZIDMTRIP\": 90, \"ZSCREENITEMCONF\": 3, \"ZARTICLECATEGORY\": 60, \"ZSECTION\": 0, \"ZPOSITION\": 0},"
                + " {\"ZIDMTRIP\": 91, \"ZSCREENITEMCONF\": 3, \"ZARTICLECATEGORY\": 61, \"ZSECTION\": 0, \"ZPOSITION\": 1},"
                + " {\"ZIDMTRIP\": 92, \"ZSCREENITEMCONF\": 3, \"ZANCILLARY\": 70, \"ZSECTION\": 1, \"ZPOSITION\": 0}],"
                + " \"ZANCILLARY\": [{\"ZIDMTRIP\": 70, \"ZURL\": \"mtrip://article/201\", \"ZISACTIVE\": 1, \"ZNAME\": \"Neighbourhoods\"}],"
                + " \"ZARTICLE\": [" + article(200, "60", 0, 0) + ", " + article(202, "60", 0, 1) + ", " + article(203, "61", 0, 0) + ", "
                + article(204, "null", 200, 0) + ", " + article(199, "null", 0, 0) + ", " + article(201, "null", 199, 0) + ", "
                + article(205, "null", 201, 0) + ", " + article(206, "null", 201, 1) + "],"
                + " \"ZDESCRIPTION\": [" + text(200, "About Lisbon", "Lisbon lies on seven hills.") + ", " + text(202, "Money", "The euro.")
                + ", " + text(203, "Fado", "Songs of longing.") + ", " + text(204, "Seven hills", "From the castle to Graca.") + ", "
                + text(205, "Alfama", "The oldest quarter.") + ", " + text(206, "Baixa", "The lower town.") + "]}"));

        // Practical info's panel lists its articles; About Lisbon tapped opens its one sub-article.
        GuideHomeTest.tapRow(guide, "Practical info");
        SearchArticleFragment panel = StartApp.find(guide.getChildFragmentManager(), SearchArticleFragment.class);
        assertNotNull(panel);
        tap(panel.requireView().findViewById(R.id.recyclerViewList), "About Lisbon");
        assertEquals("From the castle to Graca.", shownArticle(guide));

        // The Neighbourhoods row lists its articles; Alfama tapped opens.
        GuideHomeTest.tapRow(guide, "Neighbourhoods");
        ArticleListFragment list = StartApp.find(guide.getChildFragmentManager(), ArticleListFragment.class);
        assertNotNull(list);
        tap(list.requireView().findViewById(R.id.recyclerViewList), "Alfama");
        assertEquals("The oldest quarter.", shownArticle(guide));

        // Culture has one article: its panel opens Fado at once and closes.
        GuideHomeTest.tapRow(guide, "Culture");
        assertEquals("Songs of longing.", shownArticle(guide));
        assertNull(StartApp.find(guide.getChildFragmentManager(), SearchArticleFragment.class));
    }

    /** The text of the article dialog shown over the guide home, which is then closed; null when none shows. */
    private static String shownArticle(GuideActivityFragment guide) throws Exception {
        StartApp.settle();
        WebViewDialog article = StartApp.find(guide.requireActivity().getSupportFragmentManager(), WebViewDialog.class);
        if (article == null) {
            return null;
        }
        String text = article.requireArguments().getString("data_web_view_key");
        article.dismissNow();
        return text;
    }

    /** The row of the list that shows the text, once it does (waiting up to 20 seconds), tapped. */
    private static void tap(RecyclerView list, String text) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        View row = null;
        while (row == null && System.currentTimeMillis() < end) {
            StartApp.settle();
            for (int i = 0; i < list.getChildCount() && row == null; i++) {
                List<String> texts = StartApp.texts(list.getChildAt(i));
                row = texts.contains(text) ? list.getChildAt(i) : null;
            }
        }
        assertNotNull(text, row);
        row.performClick();
        StartApp.settle();
    }

    private static String article(int id, String category, int parent, int position) {
        return "{\"ZIDMTRIP\": " + id + ", \"ZARTICLECATEGORY\": " + category + ", \"ZSUPERARTICLE\": " + parent + ", \"ZGUIDE\": 5,"
                + " \"ZPOSITION\": " + position + "}";
    }

    private static String text(int article, String title, String html) {
        return "{\"ZIDMTRIP\": " + (1000 + article) + ", \"ZARTICLE\": " + article + ", \"ZLANGUAGE\": \"en\", \"ZSUBJECT\": \"" + title
                + "\", \"ZTEXTHTML\": \"" + html + "\"}";
    }
}
