package app.listeners;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.cursor.CursorReader;
import app.database.GuideDataStore;
import app.guide.coupon.GuideCouponListFragment;
import app.sync.ProgressStep;

import com.ceag.app.R;
import com.velbevik.view.browse.list.coupon.DravoLiaCouponListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The coupon pager: a coupon of the guide's coupon list opens on its page, with its text. */
@RunWith(RobolectricTestRunner.class)
public class CouponPagerTest {
    @Test
    public void couponOpensOnItsPage() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        // The launcher's splash sets up the app database; the traveller reads the guide in French.
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        UserPreferences.getInstance(context).applyLanguage(context, "fr");
        // The selected guide's coupon, stored as a downloaded guide data file is stored.
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZGUIDE\": [{\"ZIDMTRIP\": 1, \"ZISSELECTED\": 1}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 5, \"ZTYPE\": \"coupon\", \"ZISACTIVE\": 1}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 3, \"ZISSELECTED\": 1}],"
                + " \"ZPICTURE\": [{\"ZIDMTRIP\": 9, \"ZPOI\": 101, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": 0, \"ZLANGUAGE\": \"fr\","
                + " \"ZIMAGEFILENAME\": \"belem.jpg\"}],"
                + " \"ZDESCRIPTION\": [{\"ZIDMTRIP\": 8, \"ZPOI\": 101, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": 0, \"ZLANGUAGE\": \"fr\","
                + " \"ZTEXTHTML\": \"Ten percent off the tower ticket\"}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZIDSHARE\": 0, \"ZIDLOCAL\": 0, \"ZNAME\": \"Belem Tower\", \"ZSUBJECT\": 5,"
                + " \"ZCATEGORY\": 3, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0}]}", store);
        store.finishBatch();

        // The coupon list of the subject, and its row as the list's own query gives it.
        Intent open = new Intent(context, DravoLiaCouponListActivity.class).putExtra("SUBJECT_ID_1", 5);
        FragmentActivity list = Robolectric.buildActivity(DravoLiaCouponListActivity.class, open).setup().get();
        StartApp.settle();
        GuideCouponListFragment coupons = (GuideCouponListFragment) list.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_browser_container);
        int rowId;
        try (Cursor row = coupons.queryCursor()) {
            assertTrue(row.moveToFirst());
            rowId = CursorReader.getInt("_id", row);
        }
        // The row's tap (MultiActionClickListener kind 16) opens the coupon dialog on its pager.
        PoiDialog.show4(PoiDialog.createArgs(1520040, rowId, -1, -1, -1, -1, false, 0, -500.0, -500.0, coupons.subjectId,
                null, null, null, -1, -1, -1, true, false, false), coupons.getChildFragmentManager());
        StartApp.settle();

        View page = ((DialogFragment) coupons.getChildFragmentManager().findFragmentByTag(PoiDialog.class.getName())).requireView();
        assertEquals("Ten percent off the tower ticket", ((TextView) page.findViewById(R.id.descriptionTV)).getText().toString());
    }
}
