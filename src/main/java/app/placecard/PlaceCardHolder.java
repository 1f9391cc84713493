/*
 * Shows one priced item as a card with a photo, a title and an optional price. The constructor
 * widens the card relative to the screen, wires the photo's image callback and the card's click
 * handler, and keeps the listener that later formats prices. bindItem stores the item, loads its
 * picture and sets the title, showing the price only when the item has a price category. setItem
 * just casts to PriceItem and delegates to bindItem.
 */
package app.placecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.action.GeofenceDialogController;
import app.database.MultiWrapper;
import app.form.FormActionHandler;
import app.imagemenu.ImageLoader;
import app.messages.BrowserCallbacks;
import app.pricing.PriceItem;
import app.ui.holder.ClickableViewHolder;
import app.ui.map.ClickHandler;
import app.util.AppUtils;
import app.util.DeviceInfo;

import app.picture.ImageRef;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;

import app.list.Identifiable;

public final class PlaceCardHolder extends ClickableViewHolder {

	public final MultiWrapper photo;
	public final TextView titleView;
	public final TextView priceView;
	public boolean highlighted;
	public final BrowserCallbacks listener;

	public PlaceCardHolder(BrowserCallbacks listener, View itemView, GeofenceDialogController clickListener) {
		super(itemView);
		final Context context = itemView.getContext();
		final DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
		// The item view must already have layout params, or the width assignment below fails.
		final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
		// each card takes 85% of the screen width
		lp.width = (int) (deviceInfo.screenWidth * 0.85f);

		titleView = itemView.findViewById(R.id.titleNameTV);

		// The photo's width fraction is read from a dimension resource rather than fixed in code.
		photo = new MultiWrapper(AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, context), 0.3f, itemView.findViewById(R.id.photoIV));
		priceView = itemView.findViewById(R.id.priceRangeTV);
		this.listener = listener;

		photo.setImageCallback(new FormActionHandler(this, 12));

		itemView.setOnClickListener(new ClickHandler(this, clickListener, 14));
	}

	@Override
	public final void setItem(Identifiable anyItem) {
		bindItem((PriceItem)anyItem);
	}

	public void bindItem(PriceItem poi) {
		// Storing the item first lets the click handler and image callback, which hold this
		// holder, reach the bound item.
		item = poi;
		// poi.picture must not be null, because its file name is read without a check.
		final ImageRef picture = poi.picture;
		ImageLoader.loadWithFallback(picture.picture, picture.pictureId, null, (ImageViewWithCallBack) photo.target);
		titleView.setText(poi.name);
		final TextView priceView = this.priceView;
		// findViewById returns null when a layout has no price view, so the price step is skipped
		// for such cards.
		if (priceView != null) {
			if (poi.hasPriceCategory) {
				priceView.setVisibility(View.VISIBLE);
				// The price text is formatted through the listener passed to the constructor.
				priceView.setText(listener.formatPrice(poi.price));
			} else {
				priceView.setVisibility(View.GONE);
			}
		}
	}
}
