package guidelist;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ceag.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ratereview.ReviewTest;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A guide's place list, opened as the guide screen opens it: its places in rows, and its search field narrowing them. */
@RunWith(RobolectricTestRunner.class)
public class PlaceListTest {

    @Test
    public void guidesPlacesAreListed() throws Exception {
        FragmentActivity screen = ReviewTest.openGuideList();
        List<String> texts = listed(screen, "Jeronimos Monastery");
        assertTrue(texts.toString(), texts.contains("Belem Tower"));
        assertTrue(texts.contains("Jeronimos Monastery"));
        // Only the list's subject, the sights: the tour is another subject's.
        assertFalse(texts.contains("Monastery without queue"));
    }

    @Test
    public void searchNarrowsThePlaces() throws Exception {
        FragmentActivity screen = ReviewTest.openGuideList();
        listed(screen, "Jeronimos Monastery");
        screen.findViewById(R.id.searchBtn).performClick();
        ((EditText) screen.findViewById(R.id.searchEditText)).setText("belem");
        List<String> texts = listed(screen, null);
        assertTrue(texts.toString(), texts.contains("Belem Tower"));
        assertFalse(texts.contains("Jeronimos Monastery"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cleanITV).getVisibility());
    }

    /** The list's shown texts once it settles, waiting up to 20 seconds for the given one. */
    private static List<String> listed(FragmentActivity screen, String awaited) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 20_000;
        do {
            StartApp.settle();
            texts.clear();
            ReviewTest.collectTexts(screen.findViewById(R.id.recyclerViewList), texts);
        } while (awaited != null && !texts.contains(awaited) && System.currentTimeMillis() < end);
        return texts;
    }
}
