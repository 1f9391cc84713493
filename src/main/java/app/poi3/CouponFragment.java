/*
 * Shows a coupon-type POI detail screen on top of PoiBaseFragment. bindViews hides the
 * opening-hours label and sets up a linked-coupon list whose RelatedItemsAdapter reports through
 * callback. applyExtraLayout fills the picture and description and queues an ActionTask. A tap on
 * the picture opens the POI homepage for coupon subjects and otherwise starts an
 * ItineraryLoadTask. onDestroy drops the hours label, the POI after clearing its cache, and the
 * callback.
 */
package app.poi3;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import itinerary.FragmentCallbacks;
import app.ui2.DelegatingCallback;
import app.media.ExecutorHub;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageCallback;
import app.journal.ActionTask;
import app.itinerary4.ItineraryLoadTask;
import app.poi2.Poi;
import app.related.RelatedItemsAdapter;
import app.util.AppUtils;

import com.ceag.app.R;

public class CouponFragment extends PoiBaseFragment {
    public TextView openingHoursView;
    public RecyclerView couponList;
    public RelatedItemsAdapter couponAdapter;
    public FragmentCallbacks callback = new FragmentCallbacks(this, 2);

    @Override
    public final ImageCallback createImageCallback() { return new DelegatingCallback(this, 2); }

    @Override
    public final String toString() { final StringBuilder builder = new StringBuilder(); return builder.append(number).append("").toString(); }

    @Override
    public final void bindViews(final View rootView, final int period) {
        super.bindViews(rootView, period);
        final String language = UserPreferences.getInstance(rootView.getContext()).locale.getLanguage();
        this.openingHoursView = rootView.findViewById(R.id.openingHoursTV);
        // The label is bound only to be hidden; nothing in this class makes it visible again.
        this.openingHoursView.setVisibility(View.GONE);
        this.couponList = rootView.findViewById(R.id.linkedCouponLV);
        util.AppUtils.setupRecyclerView(couponList, false, 5, couponList.getContext());
        this.couponAdapter = new RelatedItemsAdapter(callback, 1);
        this.couponList.setAdapter(this.couponAdapter);

        // Coupon descriptions are never truncated, unlike the 15-line cap the tour screen uses.
        this.descriptionView.setMaxLines(Integer.MAX_VALUE);
    }

    @Override
    public final void applyExtraLayout(final int period) {
        loadPicture(poi);
        setDescription(poi.description2);
        // The old pendingTask goes into replaceLoad and the field keeps only what it returns, so
        // the fragment holds a single current load.
        pendingTask = ExecutorHub.replaceLoad(new ActionTask(this, period, 25), pendingTask);
    }

    @Override
    public final void onClick(final View view) {
        if (view == null) { return; }
        // Only picture taps on a loaded POI are handled here; a null POI or any other view goes to
        // the base handler.
        if (poi == null || view.getId() != R.id.pictureAttractionDescription) { super.onClick(view); } else {
        if ("coupon".equalsIgnoreCase(poi.subjectType)) {
            // An invalid homepage ends the tap silently, without falling back to the base handler.
            if (!AppUtils.isValidWebUrl(poi.homepage)) {
                return;
            }
            AppUtils.openLink(poi.homepage, -1, true, true, false, true, getActivity());
        } else if (launcher != null) {
            final Poi poi = this.poi;
            final int rowId = poi.rowId;
            final int poiId = poi.poiId;
            final int shareId = poi.shareId;
            final String localId = poi.localId;
            // The task is posted only when GuideDataUtils does not report the fragment as gone.
            if (!GuideDataUtils.isFragmentGone(this)) {
                ExecutorHub.postOnCallbackThread(new ItineraryLoadTask(this, rowId, poiId, shareId, localId, launcher));
            }
        }
        }
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        openingHoursView = null;
        if (poi != null) {
            poi.clearCache();
            poi = null;
        }
        callback = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_html_poi_coupon_activity;
    }
}
