/*
 * Lets a Material calendar accept only days from start's date to end's date. Local dates are
 * compared, so times of day are ignored.
 */
package app.support2;

import android.os.Parcel;

import com.google.android.material.datepicker.CalendarConstraints;

import datetime.DateTimeUtils;

import java.time.LocalDate;
import java.time.OffsetDateTime;

public final class RangeValidator implements CalendarConstraints.DateValidator {
   public final OffsetDateTime start;
   public final OffsetDateTime end;
   
   public final int mode;

   public RangeValidator(OffsetDateTime start, OffsetDateTime end, int mode) {
       this.mode = mode;
      this.start = start;
      this.end = end;
   }

   /**
    * Returns 0 for every mode, so the parcel is declared to hold no file descriptors.
    */
   @Override
   public final int describeContents() {
      switch (mode) {
          case 0:
              return 0;
          default:
              return 0;
      }
   }
   
   private void readHeader(int size, Parcel in) {
   }
   
   private void writeHeader(int size, Parcel out) {
   }
   
   // Accepts dates from start to end, both inclusive
   @Override
   public final boolean isValid(long millis) {
       // Converts millis to epoch seconds, then to a local date, and start and end must be
       // non-null. With start on day 10 and end on day 12, days 10 to 12 pass and day 13 fails. If
       // start falls after end, only those two days pass.
       LocalDate startDate;LocalDate date;LocalDate endDate;
       switch (mode) {
           case 0:
               date = DateTimeUtils.epochToLocalDateTime(millis / 1000L).toLocalDate();
               startDate = this.start.toLocalDateTime().toLocalDate();
               endDate = this.end.toLocalDateTime().toLocalDate();
               return date.isEqual(startDate) || date.isEqual(endDate) || date.isAfter(startDate) && date.isBefore(endDate);
           default:
               date = DateTimeUtils.epochToLocalDateTime(millis / 1000L).toLocalDate();
               startDate = this.start.toLocalDateTime().toLocalDate();
               endDate = this.end.toLocalDateTime().toLocalDate();
               return date.isEqual(startDate) || date.isEqual(endDate) || date.isAfter(startDate) && date.isBefore(endDate);
       }
      
   }

   @Override
   public final void writeToParcel(Parcel out, int flags) {
      int mode = this.mode;
   }
}
