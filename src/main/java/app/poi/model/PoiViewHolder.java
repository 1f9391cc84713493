/*
 * Binds a PoiListItem into a point-of-interest row with title, rating and price, category, area,
 * distance and a photo. The constructor looks up the views and wraps the photo view in a
 * MultiWrapper sized from two dimension resources. It links that wrapper to a CityTaskFactory2
 * through a MultiRoleHandler. bind then resets the factory's loaded flag and starts the image
 * load. setItem is the generic entry point and casts to PoiListItem before calling bind.
 */
package app.poi.model;

import android.view.View;
import android.widget.TextView;

import app.ui.holder.ClickableViewHolder;

import app.util.AppUtils;

import app.imagemenu.ImageLoader;

import app.database.MultiWrapper;

import app.ui.callback.MultiRoleHandler;

import app.trip.order.MultiActionClickListener;

import app.picture.ImageRef;

import app.imagetask.CityTaskFactory2;

import com.ceag.app.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.component.RatingTextView;

import app.list.Identifiable;

import app.poilist.PoiItemHandler;

public final class PoiViewHolder extends ClickableViewHolder {
  public final TextView addressView, cityAreaView, distanceView, titleView;
  public final CityTaskFactory2 imageSlider;
  public final RatingTextView ratingView;

  public PoiViewHolder(View view, PoiItemHandler handler) {
    super(view);
    cityAreaView = view.findViewById(R.id.cityAreaTV);
    distanceView = view.findViewById(R.id.poiDistanceTV);
    // The distance view is made visible once here. bind only changes its text, so an empty
    // distanceText leaves a visible empty view.
    distanceView.setVisibility(View.VISIBLE);

    titleView = view.findViewById(R.id.poiTitleTV);
    ratingView = view.findViewById(R.id.poiRatingBarRB);
    addressView = view.findViewById(R.id.poiAddressTV);

    CityTaskFactory2 slider = new CityTaskFactory2();

    PositionImageView imageView = view.findViewById(R.id.photoIV);
    MultiWrapper wrapper = new MultiWrapper(AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth, view.getContext()),
        AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight, view.getContext()),
        imageView
    );
    // The factory and wrapper point at each other: the factory targets the wrapper, and the
    // wrapper's image callback is a handler built on the factory.
    slider.target = wrapper;

    wrapper.setImageCallback(new MultiRoleHandler(slider, 4));

    imageSlider = slider;
    // Taps on the whole row go to a MultiActionClickListener built from this holder and the
    // handler.
    view.setOnClickListener(new MultiActionClickListener(this, handler, 6));
  }

  public void bind(PoiListItem item) {
    // Stores the item in the field inherited from ClickableViewHolder before any view changes.
    this.item = item;
    final ImageRef picture = item.picture;

    // Reset on every bind so that the flag left by a previously bound row does not carry over.
    imageSlider.loaded = false;

    // These casts depend on the constructor. The target is the MultiWrapper set there, and its
    // target is expected to be the PositionImageView passed to it.
    MultiWrapper imageLoader = (MultiWrapper) imageSlider.target;
    ImageViewWithCallBack img = (ImageViewWithCallBack) imageLoader.target;

    // The symbol is set on the image view before the load starts, with null turned into an empty
    // string.
    String symbolUrl = AppUtils.nullToDefault(picture.symbol, "");

    ((PositionImageView) img).symbol = symbolUrl;

    ImageLoader.loadWithFallback(picture.picture, picture.pictureId, null, img);

    titleView.setText(item.name);


    RatingTextView rating = this.ratingView;

    rating.setRating(item.rating);

    addressView.setText(item.categoryName);

    // Only the area name goes through setTextOrHide; the category and distance are set directly.
    AppUtils.setTextOrHide(cityAreaView, item.areaName);

    distanceView.setText(item.distanceText);

    // priceRange can be -1, which PoiListItem sets for some cities.
    rating.setPrice(item.priceRange);
  }

  /**
   * Throws ClassCastException for any Identifiable that is not a PoiListItem.
   */
  @Override
  public void setItem(Identifiable item) {
    PoiListItem ride = (PoiListItem) item;
    bind(ride);

  }
}
