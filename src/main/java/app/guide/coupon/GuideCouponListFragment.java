/*
 * Coupon list screen built on SubjectListFragment: it queries points of interest for its subject,
 * shows them in a PreviewCouponAdapter, and sends both of that adapter's click listeners to the
 * in-app purchase request. Its option and selection keys are built from the subject id alone,
 * without the subject name, and both are empty strings when subjectId is -1.
 */
package app.guide.coupon;

import android.database.Cursor;

import adapters.PreviewCouponAdapter;
import z6.GuideScreenHelpers;
import app.shape.AppInfo;

import com.velbevik.view.browse.list.coupon.DravoLiaCouponListActivity;
import com.velbevik.view.guide.GuideActivity;

/**
 * Coupon list whose cache and subject keys use DravoLiaCouponListActivity's name instead of
 * this class's name.
 */
public class GuideCouponListFragment extends SubjectListFragment {
    /**
     * Both listeners are PurchaseRequester instances, so either click starts the purchase flow;
     * onDestroy sets both to null.
     */
    public PurchaseRequester purchaseListener;
    public PurchaseRequester detailListener;

    public GuideCouponListFragment() {
        super();
        this.purchaseListener = new PurchaseRequester(this);
        this.detailListener = new PurchaseRequester(this);
    }

    @Override
    public final Cursor queryCursor() {
        return GuideScreenHelpers.buildPoiQuery(this.subjectId, this.subjectKey, null, this.getPreferences());
    }

    @Override
    public final PreviewCouponAdapter createAdapter() {
        return new PreviewCouponAdapter(this.detailListener, this.purchaseListener);
    }

    @Override
    public final String getSubjectName() {
        return DravoLiaCouponListActivity.class.getName();
    }

    @Override
    public final String getSubjectCacheKey() {
        String name = DravoLiaCouponListActivity.class.getName();
        AppInfo info = AppInfo.getInstance(this.getContext());
        // info.getClass() throws if getInstance returned null; the key itself uses the static
        // keySuffix.
        info.getClass();
        return "KY_CURRENT_SUBJECT_" + name + "_" + AppInfo.keySuffix;
    }

    @Override
    public final String getPoiCacheKey() {
        String name = DravoLiaCouponListActivity.class.getName();
        AppInfo info = AppInfo.getInstance(this.getContext());
        info.getClass();
        return "id_poi_key_of_br_" + name + "_" + AppInfo.keySuffix;
    }

    @Override
    public final boolean isEnabled() {
        // Instead of reporting a state, isEnabled clears the stored selection, sets suppressSave
        // so onPause stores no position, opens the guide and always returns true.
        this.settings.removeKey(this.getSelectionKey());
        this.suppressSave = true;
        this.settings.removeKey(this.getSelectionKey());
        GuideActivity.launchGuide(this.getActivity());
        return true;
    }

    @Override
    public final String getOptionsKey() {
        String s;
        // -1 stands for no subject; unlike the base class keys, these leave out the subject name.
        if (this.subjectId == -1) {
            s = "";
        } else {
            int subjectId = this.subjectId;
            AppInfo info = AppInfo.getInstance(this.getContext());
            info.getClass();
            s = "optComp_new_j8_" + subjectId + "_" + AppInfo.keySuffix;
        }
        return s;
    }

    @Override
    public final String getSelectionKey() {
        String s;
        if (this.subjectId == -1) {
            s = "";
        } else {
            int subjectId = this.subjectId;
            AppInfo info = AppInfo.getInstance(this.getContext());
            info.getClass();
            s = "current_selection_" + subjectId + "_" + AppInfo.keySuffix;
        }
        return s;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.purchaseListener = null;
        this.detailListener = null;
    }
}
