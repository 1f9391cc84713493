package suggestedholders;

import android.view.View;
import android.widget.TextView;

import app.list.ItemContext;

import com.ceag.app.R;

/**
 * The row that stands for the user's itinerary while there is none: the two dates it would span,
 * each as day, month and weekday.
 */
public final class SuggestedNoUserHolder extends SuggestedRowHolder {
    public final TextView startDayView;
    public final TextView startMonthView;
    public final TextView startWeekdayView;
    public final TextView endDayView;
    public final TextView endMonthView;
    public final TextView endWeekdayView;

    public SuggestedNoUserHolder(View view, ItemContext callback) {
        super(view, callback);
        startDayView = view.findViewById(R.id.startDayTV);
        startMonthView = view.findViewById(R.id.startMonthTV);
        startWeekdayView = view.findViewById(R.id.startWeekdayTV);
        endDayView = view.findViewById(R.id.endDayTV);
        endMonthView = view.findViewById(R.id.endMonthTV);
        endWeekdayView = view.findViewById(R.id.endWeekdayTV);
    }
}
