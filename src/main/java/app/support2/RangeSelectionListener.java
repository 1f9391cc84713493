/*
 * Turns a range picker's confirmed Pair of millisecond values into two OffsetDateTimes and passes
 * them to the RangeCallback. With useTimeOfDay, each end takes the hour and minute of the stored
 * startTime or endTime. Otherwise both ends are set to the day's start or end, depending on
 * fullDay.
 */
package app.support2;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import datetime.DateTimeUtils;

import java.time.LocalTime;
import java.time.OffsetDateTime;

import androidx.core.util.Pair;

public final class RangeSelectionListener implements MaterialPickerOnPositiveButtonClickListener {
   public final OffsetDateTime startTime;
   public final OffsetDateTime endTime;
   public final RangeCallback callback;
   public final boolean fullDay;
   public final boolean useTimeOfDay;

   public RangeSelectionListener(boolean useTimeOfDay, OffsetDateTime startTime, OffsetDateTime endTime, boolean fullDay, RangeCallback callback) {
      this.useTimeOfDay = useTimeOfDay;
      this.startTime = startTime;
      this.endTime = endTime;
      this.fullDay = fullDay;
      this.callback = callback;
   }

   @Override
   public final void onPositiveButtonClick(Object selection) {
      Pair range = (Pair) selection;
      OffsetDateTime start = DateTimeUtils.toOffsetDateTime2((Long) range.first / 1000L, null);
      OffsetDateTime end = DateTimeUtils.toOffsetDateTime2((Long) range.second / 1000L, null);
      if (this.useTimeOfDay) {
         // startTime and endTime must be non-null here. A stored start of 09:30 puts the picked
         // start day at 09:30, while seconds keep the converted value.
         start = start.withHour(this.startTime.getHour()).withMinute(this.startTime.getMinute());
         end = end.withHour(this.endTime.getHour()).withMinute(this.endTime.getMinute());
      } else if (!this.useTimeOfDay) {
         // A true fullDay gives 00:00 on both days, and false gives 23:59:59.999999999.
         if (this.fullDay) {
            start = start.with(LocalTime.MIN);
            end = end.with(LocalTime.MIN);
         } else {
            start = start.with(LocalTime.MAX);
            end = end.with(LocalTime.MAX);
         }
      }

      this.callback.onRangeSelected(start, end);
   }
}
