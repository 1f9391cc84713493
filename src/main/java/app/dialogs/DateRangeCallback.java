/*
 * Wraps another RangeCallback so that a chosen date range is also turned into two day counts
 * relative to a stored pair of dates. onRangeSelected converts start and end with
 * DateRanges.countDaysBetween. While the activity is valid, it posts a BackgroundTask carrying
 * index and both counts on the callback thread. It then forwards the original dates to the wrapped
 * callback.
 */
package app.dialogs;

import androidx.fragment.app.FragmentActivity;

import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.support2.RangeCallback;
import app.time.DateRanges;
import app.util.BackgroundTask;

import java.time.OffsetDateTime;

public final class DateRangeCallback implements RangeCallback {

    public final RangeCallback delegate;
    public final int index;
    public final FragmentActivity activity;
    /**
     * Only the first two entries are read; the array must hold at least two elements or
     * onRangeSelected throws ArrayIndexOutOfBoundsException.
     */
    public final OffsetDateTime[] dates;

    public DateRangeCallback(OffsetDateTime[] dates, int index,
                             FragmentActivity activity, RangeCallback delegate) {
        this.dates = dates;
        this.index = index;
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public final void onRangeSelected(OffsetDateTime start,
                                OffsetDateTime end) {
        OffsetDateTime[] dates = this.dates;
        int startIndex = DateRanges.countDaysBetween(start, dates[0], dates[1]);
        int endIndex = DateRanges.countDaysBetween(end, dates[0], dates[1]);

        FragmentActivity activity = this.activity;
        if(!GuideDataUtils.isActivityInvalid(activity)) {
            ExecutorHub.postOnCallbackThread(new BackgroundTask(activity, index, startIndex,
                    endIndex));
        }

        // Runs even when the activity check skipped the background task.
        delegate.onRangeSelected(start, end);
    }
}
