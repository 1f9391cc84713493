/*
 * Holds the views of one accommodation row in the itinerary list and wires its taps. Each tap
 * target gets its own ItineraryClickListener, and its kind picks the action: 0 for the whole row,
 * 1 for the rate button and 2 for the delete button. The photo is wrapped in a MultiWrapper sized
 * by two percentage dimensions. Its image callback gets this holder so it can set imageShown.
 */
package app.itinerary2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.database.MultiWrapper;
import app.form.FormActionHandler;
import app.ui3.CallbackDispatcher;
import app.util.AppSettings;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;

import com.ceag.app.R;
import com.velbevik.view.component.PositionImageView;

public final class AccommodationRowHolder extends ItineraryRowHolder {
  public final TextView categoryView;
  public final View rateItButton;
  public final int lightGreyColor;
  public final View specifyAccommodationLayout;
  public final View deleteVisitButton;
  public final TextView titleView;
  public final MultiWrapper photoView;
  /** Set by the picture's callback (FormActionHandler) once it shows or fails. */
  public boolean imageShown;
  public final View accommodationLayout;
  public final View contentLayout;

  public AccommodationRowHolder(final View view, CallbackDispatcher host) {
    super(view);
    // The row, the specify-accommodation layout and the rate button all start hidden, and they
    // stay hidden until code outside the constructor shows them.
    view.setVisibility(View.GONE);
    specifyAccommodationLayout = view.findViewById(R.id.specifyAccommodationLayout);
    accommodationLayout = view.findViewById(R.id.accommodationLayout);
    specifyAccommodationLayout.setVisibility(View.GONE);
    titleView = (TextView) view.findViewById(R.id.poiTitleTV);
    categoryView = (TextView) view.findViewById(R.id.poiCategoryTV);
    photoView = new MultiWrapper(
        AppUtils.getDimensionFloat(R.dimen.pictureBrowserPercentWidth,
            view.getContext()
        ),
        AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight,
            view.getContext()
        ), (PositionImageView) view.findViewById(R.id.photoIV)
    );
    // FormActionHandler gets kind 19 for this holder, while ActivityRowHolder passes 20.
    photoView.setImageCallback(new FormActionHandler(this, 19));
    // Kind 0 is the whole-row tap, which opens a PoiDialog or posts an ItineraryUpdateTask
    // depending on itemId.
    view.setOnClickListener(new ItineraryClickListener(this,
        host,
        0
    ));
    rateItButton = view.findViewById(R.id.rateItBtn);
    rateItButton.setVisibility(View.GONE);
    rateItButton.setOnClickListener(new ItineraryClickListener(this,
        host,
        1
    ));
    deleteVisitButton = view.findViewById(R.id.deleteVisitBtn);
    deleteVisitButton.setOnClickListener(new ItineraryClickListener(this,
        host,
        2
    ));
    contentLayout = view.findViewById(R.id.contentLayoutLL);
    Context context = view.getContext();
    // Resolved once per holder and kept as a colour int, unlike ActivityRowHolder, which keeps a
    // hex string.
    lightGreyColor = ContextCompat.getColor(context, R.color.lightGreyColor_pressed);
    AppSettings.getInstance(context);
  }

  @Override
  public String toString() {
    // Falls back to ItineraryRowHolder's position and id text when no title view was found in the
    // layout.
    if (titleView != null) {
      return titleView.getText().toString();
    }
    return super.toString();
  }
}
