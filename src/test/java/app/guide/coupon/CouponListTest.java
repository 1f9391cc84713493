package app.guide.coupon;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.database.GuideDataStore;
import app.shape.AppInfo;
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

/** The guide's coupon list: once the main trip is loaded, its coupons show in the order the traveller chose. */
@RunWith(RobolectricTestRunner.class)
public class CouponListTest {
    @Test
    public void couponsShowInTheChosenOrder() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        StartApp.launch(context);
        UserPreferences.getInstance(context).applyLanguage(context, "fr");
        GuideDataStore store = GuideDataStore.getInstance(context);
        ProgressStep.saveRows("{\"ZGUIDE\": [{\"ZIDMTRIP\": 1, \"ZISSELECTED\": 1}],"
                + " \"ZSUBJECT\": [{\"ZIDMTRIP\": 5, \"ZTYPE\": \"coupon\", \"ZISACTIVE\": 1}],"
                + " \"ZCATEGORY\": [{\"ZIDMTRIP\": 3, \"ZISSELECTED\": 1}],"
                + " \"ZPICTURE\": [{\"ZIDMTRIP\": 9, \"ZPOI\": 101, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": 0, \"ZLANGUAGE\": \"fr\","
                + " \"ZIMAGEFILENAME\": \"belem.jpg\"}, {\"ZIDMTRIP\": 10, \"ZPOI\": 102, \"ZPOIIDSHARE\": 0, \"ZPOIIDLOCAL\": 0,"
                + " \"ZLANGUAGE\": \"fr\", \"ZIMAGEFILENAME\": \"tram.jpg\"}],"
                + " \"ZPOI\": [{\"ZIDMTRIP\": 101, \"ZIDSHARE\": 0, \"ZIDLOCAL\": 0, \"ZNAME\": \"Belem Tower\", \"ZSUBJECT\": 5,"
                + " \"ZCATEGORY\": 3, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZPOPULARITYRANK\": 1},"
                + " {\"ZIDMTRIP\": 102, \"ZIDSHARE\": 0, \"ZIDLOCAL\": 0, \"ZNAME\": \"Alfama Tram\", \"ZSUBJECT\": 5,"
                + " \"ZCATEGORY\": 3, \"ZISACTIVE\": 1, \"ZHIDDEN\": 0, \"ZPOPULARITYRANK\": 2}]}", store);
        store.finishBatch();
        // The traveller sorted this subject's list by name (the most popular would come first otherwise).
        AppInfo.getInstance(context);
        UserPreferences.getInstance(context).putStringSecure("optComp_new_j8_5_" + AppInfo.keySuffix, "name");

        Intent open = new Intent(context, DravoLiaCouponListActivity.class).putExtra("SUBJECT_ID_1", 5);
        FragmentActivity list = Robolectric.buildActivity(DravoLiaCouponListActivity.class, open).setup().get();
        StartApp.settle();
        RecyclerView rows = list.findViewById(R.id.recyclerViewList);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Alfama Tram", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.poiTitleTV)).getText().toString());
    }
}
