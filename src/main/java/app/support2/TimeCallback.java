/*
 * Receives one picked date-time, such as DayBoundaryListener's start or end of day.
 */
package app.support2;

import java.time.OffsetDateTime;

public interface TimeCallback {
   void onTimeSelected(OffsetDateTime time);
}
