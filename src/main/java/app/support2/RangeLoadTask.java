/*
 * Reads trip days through TripHelper.getMainTripDays in the background, then opens a date range
 * picker. loadInBackground converts the stored days to an OffsetDateTime array. onRelease reads
 * that array and, unless the activity is finished, shows the picker with the stored start, end,
 * bounds, flags and callback. When useFallback is set, the loaded first and second entries fill
 * any bound the caller left null.
 */
package app.support2;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;

import pk.AppUtils;

import datetime.DateTimeUtils;

import java.time.OffsetDateTime;

public final class RangeLoadTask extends BasePlayer {
   public final Activity activity;
   public final OffsetDateTime startTime;
   public final OffsetDateTime endTime;
   public final OffsetDateTime minTime;
   public final OffsetDateTime maxTime;
   public final RangeCallback callback;
   public final FragmentManager fragmentManager;
   public final boolean allDay;
   public final boolean useFallback;
   public final boolean isRange;

   public RangeLoadTask(Activity activity, FragmentManager fragmentManager, OffsetDateTime startTime, OffsetDateTime endTime, OffsetDateTime minTime, OffsetDateTime maxTime, RangeCallback callback, boolean allDay, boolean isRange, boolean useFallback) {
      this.activity = activity;
      this.startTime = startTime;
      this.endTime = endTime;
      this.minTime = minTime;
      this.maxTime = maxTime;
      this.allDay = allDay;
      this.isRange = isRange;
      this.callback = callback;
      this.fragmentManager = fragmentManager;
      this.useFallback = useFallback;
   }

   @Override
   public final Object loadInBackground() {
      return DateTimeUtils.toOffsetDateTimes(com.bumptech.glide.TripHelper.getMainTripDays(DatabaseHelper2.getInstance(this.activity.getApplicationContext())));
   }

   @Override
   public final void onRelease(Object result) {
      OffsetDateTime[] times = (OffsetDateTime[]) result;
      // If the activity is finished no picker opens, so the callback never fires.
      if (!GuideDataUtils.isActivityFinished(this.activity)) {
         // A null load still opens the picker, with the caller's bounds unchanged.
         if (times == null) {
            AppUtils.showDateRangePicker(null, this.startTime, this.endTime, this.minTime, this.maxTime, this.allDay, this.isRange, this.callback, this.fragmentManager);
         } else {
            // Missing bounds fall back to the loaded range
            OffsetDateTime min = this.useFallback && this.minTime == null ? times[0] : this.minTime;
            // A non-null array needs at least two entries here. Example: with useFallback true,
            // minTime null and maxTime set, min becomes times[0] and max stays maxTime.
            OffsetDateTime max = this.useFallback && this.maxTime == null ? times[1] : this.maxTime;
            AppUtils.showDateRangePicker(null, this.startTime, this.endTime, min, max, this.allDay, this.isRange, this.callback, this.fragmentManager);
         }
      }

   }

}
