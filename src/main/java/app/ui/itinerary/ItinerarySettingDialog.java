package app.ui.itinerary;

import android.os.Bundle;
import android.view.View;

import app.time.TimeUtils;

/**
 * The itinerary's date setting, opened from its menu: the dialog that makes the itinerary, started
 * on the trip dates it is handed (tripStartDate, tripEndDate in epoch seconds, -1 for none); the
 * chosen range is saved onto the trip in the same way.
 */
public class ItinerarySettingDialog extends CreateItineraryDialog {

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dateRange.fromDate = TimeUtils.epochToUtcDateTime(args.getLong("tripStartDate", -1L));
            dateRange.toDate = TimeUtils.epochToUtcDateTime(args.getLong("tripEndDate", -1L));
        }
    }
}
