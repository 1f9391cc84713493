/*
 * Shows coupon rows read from a cursor in a RecyclerView, and turns rows of view type -1003 into
 * an upgrade-to-premium banner. onCreateViewHolder picks the layout by view type and gives each
 * holder the requester it needs. The banner's upgrade button gets upgradeRequester, and each
 * coupon row's PoiBrowserHolder gets couponRequester. onBindViewHolder then fills coupon rows from
 * the cursor row at that position and leaves the banner as it was inflated.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.poi.PoiBrowserHolder;
import app.cursor.adapter.CursorRecyclerAdapter;
import app.guide.coupon.PurchaseRequester;
import app.guide.util.GuideDataUtils;
import app.poi.viewholder.FullSpanViewHolder;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.fragment.preview.PreviewFooterFragment;

import app.cursor.CursorReader;

import z6.GuideScreenHelpers;

public final class PreviewCouponAdapter extends CursorRecyclerAdapter {

    public final PurchaseRequester upgradeRequester;
    public final PurchaseRequester couponRequester;

    /**
     * The coupon requester comes first in the argument list, which is the reverse of the field
     * order, so callers must not swap the two.
     */
    public PreviewCouponAdapter(PurchaseRequester couponRequester, PurchaseRequester upgradeRequester) {
        super(1);
        viewType = 1;
        this.upgradeRequester = upgradeRequester;
        this.couponRequester = couponRequester;

    }


    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
        int viewType = getItemViewType(position);
        // -1003 is the upgrade banner row, which has nothing to bind
        if (viewType == -1003) return;

        // Only -1003 makes a banner holder, so onCreateViewHolder built every other row here as a
        // PoiBrowserHolder.
        PoiBrowserHolder castHolder = (PoiBrowserHolder) holder;
        // The row is read from the cursor that getItem returns, not from the cursor parameter. The
        // holder keeps that cursor's own row position, not the adapter position passed in.
        Cursor modifiedCursor = (Cursor)getItem(position);

        castHolder.position = modifiedCursor.getPosition();
        castHolder.poiId = CursorReader.getInt("_id", modifiedCursor);
        View rootView = castHolder.itemView;
        Context context = rootView.getContext();
        GuideScreenHelpers.bindFeaturedCard(castHolder.featuredImage, castHolder.cardView, modifiedCursor, context);
        castHolder.imageHolder.bindPicture(modifiedCursor);
        // The name column may be null or blank, so it goes through defaultIfBlank with an empty
        // default before it reaches the title.
        String name = AppUtils.defaultIfBlank(CursorReader.getNullableString("ZA_ZNAME", modifiedCursor), "");
        castHolder.titleView.setText(name);
    }


    @Override
    public final long bindCursor(Cursor cursor) {
        return 0L;
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == -1003) {
            View view = GuideDataUtils.inflate(parent, R.layout.upgrade_to_premium_banner);
            PreviewFooterFragment.bindUpgradeButton(view,upgradeRequester);
            return new FullSpanViewHolder(view);

        } else {
            View view = GuideDataUtils.inflate(parent, R.layout.guide_browser_coupon_list_activity_row);
            return new PoiBrowserHolder(couponRequester,view);

        }

    }
}
