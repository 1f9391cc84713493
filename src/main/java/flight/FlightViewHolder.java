/*
 * Shows a flight row. The base ItemViewHolder binds the shared fields, and this class adds the
 * flight number in the item's colour and an airline logo. The logo is chosen by the company code
 * given to the constructor, not by the bound item, so every item this holder binds gets the same
 * logo request. The icon starts hidden, and its image callback is a TaggedHandler on this holder.
 */
package flight;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.flight.model.FlightItem;

import app.list.Identifiable;

import app.guide.util.AppPaths;

import app.remote.ImageUrls;

import app.ui.dispatch.TaggedHandler;

import app.imagemenu.ImageLoader;

import app.viewholder.ItemViewHolder;

public final class FlightViewHolder extends ItemViewHolder {

    public final ImageViewWithCallBack airlineIcon;
    /**
     * Fixed for the holder's life. An empty code hides the logo on every bind.
     */
    public final String companyCode;
    public final TextView flightNumberText;
    /** Stands where the logo is while it is missing. */
    public final View placeholder;

    public FlightViewHolder(View itemView, String companyCode) {
        super(itemView, 9);

        Context context = itemView.getContext();
        // primaryText is inherited from ItemViewHolder, which must have set it during super() for
        // this line to work.
        primaryText.setTypeface(FontUtils.getTypeface(context));

        flightNumberText = itemView.findViewById(R.id.flightNumberTv);
        airlineIcon = itemView.findViewById(R.id.airlineIconIV);
        placeholder = itemView.findViewById(R.id.airlinePlaceholderV);

        this.companyCode = companyCode;

        // Hidden from the start. bindItemData only ever hides it and never makes it visible
        // itself.
        airlineIcon.setVisibility(View.GONE);
        airlineIcon.setImageCallBack(new TaggedHandler(this, 29));
    }

    @Override
    public final void setItem(Identifiable item) {
        bindItemData((FlightItem) item);
    }

    @Override
    public final void bindItemData(FlightItem item) {
        // The base class binds its own fields first, and then the flight-specific views are
        // filled.
        super.bindItemData(item);

        flightNumberText.setTextColor(item.textColor);
        flightNumberText.setText(item.flightNumber);

        String code = companyCode;
        if (AppUtils.isEmpty(code)) {
            airlineIcon.setVisibility(View.GONE);
        } else {
            // For code "AB" the cached file is named picture_company_logo_img_AB.png. It is passed
            // to ImageLoader with the remote URL and the graphics directory.
            String imgName = "picture_company_logo_img_" + code + ".png";
            String imgUrl = ImageUrls.getAirlineLogoUrl(code);
            ImageLoader.loadUrl(imgName, imgUrl, AppPaths.getInstance(airlineIcon.getContext()).getGraphicsDir(), airlineIcon);
        }
    }
}
