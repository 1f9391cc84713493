/*
 * Adapts a cursor of tour rows for a guide browser list, building on DravoLiaAdapter. Both view
 * creation and binding switch on viewType2, but each switch has only a default branch, so every
 * value inflates the same tour row layout into a GuideRateState and binds it the same way. Binding
 * reads one cursor row and fills the card, title, colors, picture, rating, favorite icon and
 * price.
 */
package app.tour;

import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.browser.DravoLiaAdapter;

import app.messages.BrowserCallbacks;

import app.poi2.SubjectItem;

import app.dravolia.BaseDravoLiaFragment;

import app.database.MultiWrapper;

import app.guide.util.GuideDataUtils;

import app.util.AppUtils;

import z6.GuideScreenHelpers;


import app.tour.guide.GuideRateState;

import app.cursor.CursorReader;

public final class TourRowAdapter extends DravoLiaAdapter {

    /**
     * Stored for the switches below; any value takes their default branch.
     */
    public final int viewType2;

    public TourRowAdapter(
            int appType, SubjectItem subjectItem, Location location, boolean calculateDistance,
            boolean autoExpand, boolean sideMenu, int moduleType, BrowserCallbacks browserCallbacks,
            BaseDravoLiaFragment dravoLiaFragment,
            int viewType2
    ) {
        // All other arguments go unchanged to the parent adapter.
        super(
                appType,
                subjectItem,
                location,
                calculateDistance,
                autoExpand,
                sideMenu,
                moduleType,
                browserCallbacks,
                dravoLiaFragment
        );

        this.viewType2 = viewType2;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType passed by RecyclerView is not consulted; only viewType2 decides the layout.
        switch(viewType2) {
            default:
                final var secondView = GuideDataUtils.inflateLayoutInGroup(
                        parent, R.layout.guide_browser_list_activity_tour_item_row_new);
                return new GuideRateState(
                        secondView,
                        browserCallbacks,
                        dravoLiaFragment
                );
        }
    }

    @Override
    public final void bindCursorItem(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {
        switch(viewType2) {
            default:
                // Holders of any other class are left untouched.
                if (viewHolder instanceof GuideRateState holder) {
                    GuideScreenHelpers.bindFeaturedCard(holder.contentView, holder.cardView, cursor, holder.contentView.getContext());
                    int itemId = CursorReader.getInt("_id", cursor);
                    // The title takes the selected color when the selection checker reports the
                    // item open on that day, and the default color otherwise; both branches set a
                    // color so a reused holder does not keep the previous one.
                    if (holder.selectionChecker.isOpenOnDay(itemId)) {
                        holder.titleView.setTextColor(holder.selectedTextColor);
                    } else {
                        holder.titleView.setTextColor(holder.defaultTextColor);
                    }

                    holder.itemId = itemId;
                    holder.subjectType = CursorReader.getStringOrNull("ZSUBJECT_ZTYPE", cursor);
                    holder.periodType = CursorReader.getInt("ZVISIT_ZPERIODTYPE", cursor);
                    holder.serverId = CursorReader.getInt("ZA_ZIDMTRIP", cursor);

                    // The picture is bound only when ZSHOW_PICTURE is 1; otherwise the picture
                    // view, which must be a MultiWrapper, is hidden.
                    if (CursorReader.getInt("ZSHOW_PICTURE", cursor) == 1) {
                        holder.pictureHolder.bindPicture(cursor);
                    } else {
                        ((MultiWrapper) holder.pictureHolder.pictureView).setVisibility2(View.GONE);
                    }
                    // title
                    holder.titleView.setText(
                            AppUtils.nullToDefault(CursorReader.getStringOrNull("ZA_ZNAME", cursor),
                                    "")
                    );
                    // rating
                    holder.ratingBar.setRating(CursorReader.getRating(cursor));
                    // favorite
                    final var isFav = CursorReader.getInt(
                            "ZA_ZFAVORITE", cursor) == 1;
                    // The column holds 1 for a favorite; the flag is saved on the holder and also
                    // shown through the icon.
                    holder.isFavorite = isFav;
                    GuideScreenHelpers.setFavoriteIcon(isFav, true, holder.favoriteIcon);

                    // price category
                    GuideScreenHelpers.bindPriceCategory(cursor, holder.priceView, holder.priceLayout);
                }
        }
    }
}
