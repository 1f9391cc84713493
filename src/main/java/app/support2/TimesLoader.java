/*
 * Reads trip days through TripHelper.getMainTripDays in the background as an OffsetDateTime array.
 * It then opens a picker through TripQueries.showDateRangePicker with the stored start, end,
 * limit, allDay flag and TimeCallback.
 */
package app.support2;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;

import datetime.DateTimeUtils;

import java.time.OffsetDateTime;

public final class TimesLoader extends BasePlayer {
   public final FragmentActivity activity;
   public final TimeCallback callback;
   public final OffsetDateTime endTime;
   public final OffsetDateTime limit;
   public final FragmentManager fragmentManager;
   public final OffsetDateTime startTime;
   public final boolean allDay;

   /**
    * All arguments are stored as given and read in onRelease. The activity also supplies the
    * application context for the database.
    */
   public TimesLoader(FragmentActivity activity, OffsetDateTime startTime, OffsetDateTime endTime, OffsetDateTime limit, boolean allDay, TimeCallback callback, FragmentManager fragmentManager) {
      this.activity = activity;
      this.startTime = startTime;
      this.endTime = endTime;
      this.limit = limit;
      this.allDay = allDay;
      this.callback = callback;
      this.fragmentManager = fragmentManager;
   }

   @Override
   public final Object loadInBackground() {
      return DateTimeUtils.toOffsetDateTimes(com.bumptech.glide.TripHelper.getMainTripDays(DatabaseHelper2.getInstance(this.activity.getApplicationContext())));
   }

   @Override
   public final void onRelease(Object result) {
      OffsetDateTime[] times = (OffsetDateTime[]) result;
      // The picker opens only while the activity is not finished; otherwise the callback never
      // fires.
      if (!GuideDataUtils.isActivityFinished(this.activity)) {
         if (times == null) {
            TripQueries.showDateRangePicker(this.startTime, this.endTime, this.limit, this.allDay, this.callback, this.fragmentManager);
         } else {
            TripQueries.showDateRangePicker(this.startTime, this.endTime, this.limit, this.allDay, this.callback, this.fragmentManager);
         }
      }
   }
}
