package activityrow;

import android.view.View;

import app.ui2.PoiViewHolder;
import itinerary.FragmentCallbacks;

/**
 * Row of one day activity (view type 3, layout itinerary_day_visit_activity_holder): the visit row
 * of PoiViewHolder in its compact form, so an offline visit shows its picture list here too.
 */
public final class ActivityHolder extends PoiViewHolder {

    public ActivityHolder(View itemView, int position, FragmentCallbacks callback) {
        super(itemView, position, callback);
    }
}
