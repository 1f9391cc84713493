package activityrow;

import android.view.View;
import android.widget.TextView;

import app.itinerary2.ClickableRowHolder;
import itinerary.FragmentCallbacks;

/**
 * Row of a day activity that has only its title (view type 5, layout
 * itinerary_day_visit_activity_text_only_holder).
 */
public final class ActivityTextHolder extends ClickableRowHolder {

    public final TextView titleView;
    public int rowState;

    public ActivityTextHolder(View itemView, int position, FragmentCallbacks callback) {
        super(itemView, position, callback);
        titleView = itemView.findViewById(com.ceag.app.R.id.poiTitleTV);
    }
}
