/*
 * Turns a date picker's confirmed selection into the start or end of that day and passes it to a
 * TimeCallback. The startOfDay flag, fixed at construction, decides which.
 */
package app.support2;

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import datetime.DateTimeUtils;

import java.time.LocalTime;
import java.time.OffsetDateTime;

public final class DayBoundaryListener implements MaterialPickerOnPositiveButtonClickListener {
   public final TimeCallback callback;
   public final boolean startOfDay;

   public DayBoundaryListener(TimeCallback callback, OffsetDateTime time, boolean startOfDay) {
      this.callback = callback;
      this.startOfDay = startOfDay;
   }

   @Override
   public final void onPositiveButtonClick(Object selection) {
      // The picker reports milliseconds; converted to epoch seconds
      OffsetDateTime time = DateTimeUtils.toOffsetDateTime2((Long) selection / 1000L, null);
      // A false startOfDay gives 23:59:59.999999999 via LocalTime.MAX, and true gives 00:00 via
      // MIN. The offset from the conversion is kept.
      if (!this.startOfDay) {
         this.callback.onTimeSelected(time.with(LocalTime.MAX));
      } else {
         this.callback.onTimeSelected(time.with(LocalTime.MIN));
      }
   }
}
