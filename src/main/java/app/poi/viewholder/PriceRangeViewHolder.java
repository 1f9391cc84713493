/*
 * bind fills the shared POI fields through PoiViewHolder.bind, then the price category view. The
 * favoriteShown flag is reused as the shadow flag for the favorite icon.
 */
package app.poi.viewholder;

import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import z6.GuideScreenHelpers;
import app.dravolia.BaseDravoLiaFragment;
import app.messages.BrowserCallbacks;

import com.ceag.app.R;

/**
 * POI row with a price category view, filled by GuideScreenHelpers.bindPriceCategory using the given
 * formatter.
 */
public class PriceRangeViewHolder extends PoiViewHolder {

    public final BrowserCallbacks priceFormatter;
    public final TextView priceRangeView;
    /**
     * Returned by isShadowed. While PoiViewHolder's constructor runs it is still false, so the
     * favorite background set there is transparent.
     */
    public final boolean favoriteShown;

    public PriceRangeViewHolder(int viewType, boolean favoriteShown,
                                BrowserCallbacks priceFormatter,
                                BaseDravoLiaFragment browserFragment, View itemView) {
        super(viewType, browserFragment, itemView);
        this.priceFormatter = priceFormatter;
        this.favoriteShown = favoriteShown;
        // Looked up once; whether the view may be missing is up to bindPriceCategory.
        this.priceRangeView = itemView.findViewById(R.id.priceRangeIV);


    }

    @Override
    public void bind(boolean isInHeaderMode, Location location, Cursor data) {
        super.bind(isInHeaderMode,location, data);
        // Runs even when data is null, because the base bind's early return does not stop this
        // call.
        GuideScreenHelpers.bindPriceCategory(data, this.priceRangeView, this.priceFormatter);
    }

    @Override
    public final boolean isShadowed() {
        return this.favoriteShown;
    }
}
