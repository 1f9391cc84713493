/*
 * Looks up the five text views of a service row once, in the constructor, and fills them from a
 * ServiceItem in bind. The icon and title are always set, while the comment, airport name and time
 * range go through AppUtils.setTextOrHide.
 */
package app.otherservice.view;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;

import app.itinerary3.ServiceItem;

public final class OtherServiceViews {
  public final View rootView;

  public final TextView iconView, titleView, commentView, airportNameView, dateView;

  public OtherServiceViews(View itemView) {
    iconView = itemView.findViewById(R.id.iconOtherServiceTV);
    titleView = itemView.findViewById(R.id.titleOtherServiceTV);
    commentView = itemView.findViewById(R.id.commentOtherServiceTV);
    airportNameView = itemView.findViewById(R.id.airportNameTV);
    dateView = itemView.findViewById(R.id.dateOnlyTV);
    rootView = itemView;
  }

  public void bind(ServiceItem item) {
    String serviceType = item.serviceType;
    // The icon view is a TextView, so the icon shown is the service type text itself.
    iconView.setText(serviceType);
    titleView.setText(item.title);
    AppUtils.setTextOrHide(commentView, item.comments);
    AppUtils.setTextOrHide(airportNameView, item.airportName);
    AppUtils.setTextOrHide(dateView, item.timeRange);
  }
}
