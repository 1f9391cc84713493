/*
 * Binds "##"-separated string rows from the differ's current list into one of two holder kinds.
 * The constructor's viewType picks the kind: 0 builds picture rows from itinerary_picture_row, and
 * any other value builds related-POI rows from visit_poi_related. onBindViewHolder splits each row
 * and fills the holder. A blank row, or one with the wrong field count, returns without touching
 * the holder.
 */
package app.related;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;

import itinerary.FragmentCallbacks;

import app.guide.util.GuideDataUtils;

import app.recycler.BaseRecyclerAdapter;

import app.imagemenu.ImageLoader;

import app.database.MultiWrapper;

import pictures.PictureRowHolder;

import poi.RelatedPoiHolder;

public final class RelatedItemsAdapter
extends BaseRecyclerAdapter {
    /**
     * Fixed for the whole adapter; createHolder ignores its own itemViewType argument in favour of
     * this value.
     */
    public final int viewType;

    public RelatedItemsAdapter(FragmentCallbacks fragmentCallbacks, int viewType) {
        super(fragmentCallbacks);
        this.viewType = viewType;
    }

    /** Shows the rows ("##"-separated records); a null list shows none. */
    public final void submitList(java.util.List rows) {
        submitList(rows, null);
    }

    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int itemViewType, Object object) {
        // Case 0 falls through to build a PictureRowHolder. In both branches the extra object
        // argument must be a FragmentCallbacks.
        switch (this.viewType) {
            default: {
                return new RelatedPoiHolder(GuideDataUtils.inflateLayoutInGroup(viewGroup, R.layout.visit_poi_related), (FragmentCallbacks)object);
            }
            case 0:
        }
        return new PictureRowHolder(GuideDataUtils.inflateLayoutInGroup(viewGroup, R.layout.itinerary_picture_row), (FragmentCallbacks)object);
    }

    // Each row is a "##"-separated record.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String row;
        switch (this.viewType) {
            default: {
                RelatedPoiHolder relatedPoiHolder = (RelatedPoiHolder)holder;
                row = (String)AppUtils.getOrNull(position, differ.getCurrentList());
                // A blank row returns before any field is set, so a recycled holder keeps the
                // previous row's title and image.
                if (AppUtils.isBlank(row)) return;
                String[] parts = row.split("##", -1);
                // A POI record must have exactly 7 fields: id, symbol, title, unread, type, a
                // loader int and an image. Trailing empty fields are kept, so a record with an
                // empty image field still has 7 fields.
                if (parts.length != 7) return;
                // Integer.parseInt throws on a non-numeric id or type, whereas the picture branch
                // tolerates bad numbers. Example: "12##s##Park##0##3##5##img" splits into 7 fields
                // and gives poiId 12, itemType 3, title "Park", symbol "s", loader int 5 and image
                // "img".
                relatedPoiHolder.poiId = Integer.parseInt(parts[0]);
                relatedPoiHolder.position = position;
                relatedPoiHolder.itemType = Integer.parseInt(parts[4]);
                row = parts[2];
                relatedPoiHolder.titleView.setText(row);
                MultiWrapper imageWrapper = relatedPoiHolder.imageWrapper;
                ((PositionImageView)((ImageViewWithCallBack)imageWrapper.target)).setSymbol(parts[1]);
                row = parts[6];
                // A blank image field, or "_none_" in any letter case, clears the bitmap instead
                // of loading one.
                if (AppUtils.isBlank(row) || "_none_".equalsIgnoreCase(row)) {
                    imageWrapper.clearBitmap();
                    return;
                }
                ImageLoader.loadWithFallback(row, Integer.parseInt(parts[5]), null, (ImageViewWithCallBack)imageWrapper.target);
                return;
            }
            case 0:
        }
        PictureRowHolder pictureRowHolder = (PictureRowHolder)holder;
        row = (String)AppUtils.getOrNull(position, differ.getCurrentList());
        // The position is recorded before the null check, so even a missing row updates it.
        pictureRowHolder.position = position;
        if (row == null) return;
        // Split has no limit here, so trailing empty fields are dropped. For example,
        // "a##b##c##d##" gives 4 parts and is skipped by the length check.
        String[] parts = row.split("##");
        if (parts.length != 5) return;
        // Unparsable numbers become -1 instead of throwing. Field 2 is the picture id, field 1 the
        // image passed to the loader, field 4 its int and field 3 its string.
        pictureRowHolder.pictureId = AppUtils.parseIntOrMinusOne(parts[2]);
        ImageLoader.loadWithFallback(parts[1], AppUtils.parseIntOrMinusOne(parts[4]), (String)AppUtils.nullToDefault(parts[3], ""), (ImageViewWithCallBack)pictureRowHolder.imageWrapper.target);
    }
}
