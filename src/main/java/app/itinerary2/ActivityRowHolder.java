/*
 * Holds the views of one activity row in an itinerary day and wires its taps to
 * DayRowClickListener, whose kind picks the action: 0 for the comment text, 1 for the whole row
 * and 2 for the delete button. Unlike the accommodation row, the photo width percentage is fixed
 * at 1.0 and the image callback kind is 20. The tag and comment views go to TripHeaderTextViews
 * and TypedHolder, each with the same FragmentCallbacks. bindSubtitle is static and works on any
 * Visit and TextView, apart from any holder.
 */
package app.itinerary2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.database.MultiWrapper;
import app.form.FormActionHandler;
import app.messages.TripHeaderTextViews;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.UserSession;
import app.wrapper.TypedHolder;
import visit.Visit;

import com.ceag.app.R;
import com.google.android.flexbox.FlexboxLayout;
import com.velbevik.view.component.PositionImageView;

import itinerary.FragmentCallbacks;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Future;

public final class ActivityRowHolder extends ItineraryRowHolder {
  public final View deleteButton;
  public final TextView commentView;
  public final View startTimeLayout;
  public final View contentLayout;
  public final TypedHolder commentBinder;
  public final int screenWidth;
  public final TripHeaderTextViews tagBinder;
  public final View shadowView;
  public final TextView iconSubjectView;
  public final TextView poiTitleView;
  public final MultiWrapper photoView;
  /** Set by the picture's callback (FormActionHandler) once it shows or fails. */
  public boolean imageShown;
  public final FragmentCallbacks listener;
  public final TextView poiCategoryView;
  public int rowState;
  public Future loadTask;
  public final FlexboxLayout tagLayout;
  public final TextView startTimeView;
  public final String lightGreyColor;

  public ActivityRowHolder(View view, FragmentCallbacks listener) {
    super(view);
    this.listener = listener;
    contentLayout = view.findViewById(R.id.contentLayoutLL);
    iconSubjectView = (TextView) view.findViewById(R.id.iconSubjectTV);
    poiTitleView = (TextView) view.findViewById(R.id.poiTitleTV);
    poiCategoryView = (TextView) view.findViewById(R.id.poiCategoryTV);
    startTimeView = (TextView) view.findViewById(R.id.startTimeTV);
    photoView = new MultiWrapper(
        1.0f,
        AppUtils.getDimensionFloat(R.dimen.appBrowserPicturePercentHeight,
            view.getContext()
        ), (PositionImageView) view.findViewById(R.id.photoIV)
    );
    photoView.setImageCallback(new FormActionHandler(this, 20));
    shadowView = view.findViewById(R.id.shadowPhotoView);
    Context context = view.getContext();
    commentView = (TextView) view.findViewById(R.id.commentTV);
    // Kind 0 opens the visit search only when the comment has no text selection, so a tap made
    // while selecting comment text does not start it.
    commentView.setOnClickListener(new DayRowClickListener(this, listener, 0));
    startTimeLayout = view.findViewById(R.id.startTimeLL);
    // Kind 1 on the whole row searches with no selection check.
    view.setOnClickListener(new DayRowClickListener(this,
        listener,
        1
    ));
    // The comment starts empty and hidden until something sets it.
    commentView.setText(null);
    commentView.setVisibility(View.GONE);
    tagLayout = (FlexboxLayout) view.findViewById(R.id.tagFL);
    tagBinder = new TripHeaderTextViews(view, listener);
    deleteButton = view.findViewById(R.id.deleteVisitBtn);
    // Kind 2 removes the visit, but only when listener.type is 0.
    deleteButton.setOnClickListener(new DayRowClickListener(this,
        listener,
        2
    ));
    // Stored as a hex string, unlike the int colour field of AccommodationRowHolder.
    lightGreyColor = AppUtils.toHexColor(ContextCompat.getColor(context, R.color.light_gray));
    // The screen width is read once, when the holder is built.
    screenWidth = UserSession.getScreenWidth(context);
    AppSettings.getInstance(context);
    commentBinder = new TypedHolder(view, listener);
  }

  /**
   * Set subtitle
   */
  public static void bindSubtitle(Visit visit, TextView view) {
    // The category name is upper-cased, and null is treated as empty. Example: "museum" in the
    // city area "Old Town" gives "MUSEUM • Old Town". A blank category name gives just "Old Town".
    String str = AppUtils.nullToDefault(visit.categoryName2, "").toUpperCase();
    // The city area wins. The municipality is used only when the city area is blank. The bullet is
    // added only after a non-blank category name.
    if (!AppUtils.isBlank(visit.categoryName)) {
      if (!AppUtils.isBlank(str)) {
        str += " \u2022 ";
      }
      str += visit.categoryName;
    } else if (!AppUtils.isBlank(visit.municipality)) {
      if (!AppUtils.isBlank(str)) {
        str += " \u2022 ";
      }
      // Example: a blank city area, the category "park" and the municipality "Lakeside" give "PARK
      // • Lakeside". With only the municipality set, the result is just "Lakeside".
      str += visit.municipality;
    }
    // When the category, the city area and the municipality are all blank, an empty string is
    // passed here.
    AppUtils.setTextOrHide(view, str);
  }

  @Override
  public String toString() {
    // Falls back to ItineraryRowHolder's position and id text when no title view was found.
    if (poiTitleView != null) {
      return poiTitleView.getText().toString();
    }
    return super.toString();
  }
}
