/*
 * Receives the start and end of a range picked with RangeSelectionListener.
 */
package app.support2;

import java.time.OffsetDateTime;

public interface RangeCallback {
   void onRangeSelected(OffsetDateTime start, OffsetDateTime end);
}
