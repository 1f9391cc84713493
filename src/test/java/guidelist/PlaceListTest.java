package guidelist;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.ceag.app.R;
import com.velbevik.view.guide.GuideHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ratereview.ReviewTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A guide's place list, opened as the guide screen opens it: its places in rows, and its search field narrowing them. */
@RunWith(RobolectricTestRunner.class)
public class PlaceListTest {

    @Test
    public void guidesPlacesAreListed() throws Exception {
        FragmentActivity screen = ReviewTest.openGuideList();
        List<String> texts = GuideHomeTest.listed(screen, "Jeronimos Monastery");
        assertTrue(texts.toString(), texts.contains("Belem Tower"));
        assertTrue(texts.contains("Jeronimos Monastery"));
        // Only the list's subject, the sights: the tour is another subject's.
        assertFalse(texts.contains("Monastery without queue"));
    }

    @Test
    public void searchNarrowsThePlaces() throws Exception {
        FragmentActivity screen = ReviewTest.openGuideList();
        GuideHomeTest.listed(screen, "Jeronimos Monastery");
        screen.findViewById(R.id.searchBtn).performClick();
        ((EditText) screen.findViewById(R.id.searchEditText)).setText("belem");
        List<String> texts = GuideHomeTest.listed(screen, null);
        assertTrue(texts.toString(), texts.contains("Belem Tower"));
        assertFalse(texts.contains("Jeronimos Monastery"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cleanITV).getVisibility());
    }
}
