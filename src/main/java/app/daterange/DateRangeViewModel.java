/*
 * Holds the Application and offers a static builder that turns the main trip's stored dates into a
 * DateRangeState. When no dates are stored, the state is returned with all its timestamps unset.
 */
package app.daterange;

import app.task.BaseTaskFactory;

import android.app.Application;

import com.bumptech.glide.TripHelper;

import app.util4.AppUtils;

import app.support2.AppUtils2;

import app.database.DatabaseHelper2;

import java.time.Instant;
import java.time.ZoneOffset;

public final class DateRangeViewModel extends BaseTaskFactory {

    public final Application application;

    public DateRangeViewModel(Application application) {
        this.application = application;
    }

    /**
     * Builds the date range state from the stored start and end dates.
     */
    public static DateRangeState buildDateRange(DatabaseHelper2 databaseHelper) {
        final var dateRange = new DateRangeState();
        var dates = TripHelper.getMainTripDates(databaseHelper);

        if (dates != null) {
            // Saved before clampToNow receives the array, since that call may change its entries;
            // updatedTime later takes this original end.
            final var checkingEndTime = dates[1];
            AppUtils2.clampToNow(dates);

            // When the start plus one day still lies within the range, the end is cut to exactly
            // one day after the start.
            if (AppUtils.isBetweenInclusive(dates[0].plusDays(1), dates[0], dates[1])) {
                dates[1] = dates[0].plusDays(1);
            }

            dateRange.startTime = AppUtils.toOffsetDateTime2(dates[0], null);
            dateRange.endTime = AppUtils.toOffsetDateTime2(dates[1], null);

            // createdTime is the later of now and the start while now falls inside the range, and
            // otherwise the start itself.
            if (AppUtils.isBetweenInclusive(
                    AppUtils.nowUtcDateTime(),
                    dates[0],
                    dates[1]
            )) {
                dateRange.createdTime = AppUtils.maxOffsetDateTime(
                        Instant.now().atOffset(ZoneOffset.UTC),
                        dateRange.startTime
                );
            } else {
                dateRange.createdTime = dateRange.startTime;
            }

            dateRange.updatedTime = AppUtils.toOffsetDateTime2(checkingEndTime, null);

        }

        return dateRange;
    }


}
