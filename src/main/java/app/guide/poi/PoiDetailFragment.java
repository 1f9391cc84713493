/*
 * Fills one page of a point-of-interest pager. onCreate reads the item and its 1-based order from
 * the arguments. onViewCreated then looks up the row views and binds the name, picture, address,
 * rating, price, add button and position badge from that item. Tours get no address or photo, only
 * the end spacer. onDestroy drops the item and several view references.
 */
package app.guide.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.flight.FlightPhotoHolder;

import app.util.FontUtils;
import app.util.AppUtils;
import app.util.UserSession;

import app.guide.util.GuideDataUtils;

import app.location2.BaseFragment;

import th.PoiListItem;

import app.imagemenu.ImageLoader;

import app.ui2.DelegatingCallback;

import app.ui.util.ClickDispatcher;

import app.trip.order.MultiActionClickListener;

import visit.Visit;

import com.ceag.app.R;
import com.velbevik.view.component.AddRemoveButtonTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.component.RatingTextView;

public class PoiDetailFragment extends BaseFragment
{
  public PoiListItem poi;
  public TextView titleView;
  public FlightPhotoHolder photoHolder;
  public View pictureSpace;
  public AddRemoveButtonTextView addButton;
  public TextView addressView;
  public TextView positionView;
  /**
   * The zero-based place of this page, set in onViewCreated as order minus one, so order 1 gives
   * index 0.
   */
  public int index;
  public int order;
  public RatingTextView ratingView;
  public boolean highlighted;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.guide_browser_map_activity_map_row, container, false);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Without arguments poi stays null, yet onViewCreated reads poi.rowId. The fragment must
    // therefore be created with a "poi" argument, as PoiPagerAdapter does.
    if (getArguments() != null)
    {
      poi = getArguments().getParcelable("poi");
      order = GuideDataUtils.getIntExtra(getArguments(), "order");
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    poi = null;
    photoHolder = null;
    pictureSpace = null;
    titleView = null;
    addressView = null;
    positionView = null;
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    addButton = view.findViewById(R.id.addToPoiListTB);
    addButton.setOnClickListener(new ClickDispatcher(this, 11));

    titleView = view.findViewById(R.id.poiTitleTV);
    ratingView = view.findViewById(R.id.poiRatingBarRB);
    addressView = view.findViewById(R.id.poiAddressTV);

    photoHolder = new FlightPhotoHolder(view);

    photoHolder.photoHelper.setImageCallback(new DelegatingCallback(this, 29));

    positionView = view.findViewById(R.id.positionTV);
    positionView.setVisibility(View.VISIBLE);

    pictureSpace = view.findViewById(R.id.pictureEndSpace);
    view.setOnClickListener(new MultiActionClickListener(this, view, 17));

    int type = UserSession.getUserType(getContext());
    int id = poi.rowId;
    index = order - 1;

    titleView.setText(poi.name);
    // The match ignores case, so "Tour" or "TOUR" also takes this branch.
    if ("tour".equalsIgnoreCase(poi.subjectType))
    {
      addressView.setVisibility(View.GONE);
      photoHolder.photoHelper.setVisibility2(View.GONE);
      pictureSpace.setVisibility(View.VISIBLE);
    }
    else
    {
      // Outside tours, the end spacer shows only when the item has a non-blank picture; in the
      // tour branch it is always shown.
      pictureSpace.setVisibility(AppUtils.isBlank(poi.picture) ? View.GONE : View.VISIBLE);
      photoHolder.photoHelper.setVisibility2(View.VISIBLE);

      // The photo helper's target must be a PositionImageView; any other view class would make the
      // cast on the next line throw.
      ImageViewWithCallBack pictureView = (ImageViewWithCallBack) photoHolder.photoHelper.target;
      ((PositionImageView) pictureView).setSymbol(AppUtils.nullToDefault(poi.symbol, ""));
      ImageLoader.loadWithFallback(poi.picture, poi.pictureId, null, pictureView);

      addressView.setVisibility(View.VISIBLE);
      addressView.setText(poi.categoryName2);
    }

    ratingView.setRating(poi.active ? poi.rating : -1f);
    if (Visit.isPlaceholder(type, poi))
    {
      addButton.setVisibility(View.VISIBLE);
      // The button is checked unless the item is both used in the trip and marked for period 1.
      // For example, usedInTrip true with period 1 gives unchecked, while usedInTrip true with
      // period 2, or usedInTrip false, gives checked.
      addButton.setChecked(!poi.usedInTrip || poi.usedInCurrentDayPeriod != 1);
    }
    else
      addButton.setVisibility(View.GONE);

    String citySku = AppUtils.nullToDefault(poi.citySku, "");
    // The price range is set only when the city SKU does not contain "_mtrip".
    final boolean iceScrapers = citySku.contains("_mtrip");
    if (!iceScrapers)
      ratingView.setPrice(poi.priceRange);

    // The typeface follows isActive, which is a separate field from the active flag that decided
    // the rating above.
    positionView.setTypeface(poi.isActive ? FontUtils.getActiveTypeface(positionView.getContext()) : FontUtils.getInactiveTypeface(positionView.getContext()));
    positionView.setText(poi.symbol);
    positionView.setBackgroundColor(poi.mainColor);
  }
}
