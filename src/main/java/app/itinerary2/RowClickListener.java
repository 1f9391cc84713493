/*
 * One click listener for several row and picker cases. kind decides what target and owner are cast
 * to, so a mismatched pair fails with ClassCastException at click time. Kinds 0, 2 and 3 send a
 * holder's fields to startVisitSearch, and kind 1 hands a list to a TripEntryCallback. Any other
 * kind reads a MaterialTimePicker and forwards the time.
 */
package app.itinerary2;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.util.ArrayList;

import app.support2.DateSetCallback;
import app.trip.TripEntryCallback;
import app.ui2.PoiViewHolder;
import itinerary.FragmentCallbacks;

public final class RowClickListener implements View.OnClickListener {
  public final Object owner;
  public final int position;
  public final Object target;
  public final int kind;

  public RowClickListener(Object target, int position, Object owner, int kind) {
    this.kind = kind;
    this.target = target;
    this.position = position;
    this.owner = owner;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        ClickableRowHolder holder0 = (ClickableRowHolder) target;
        TextView textView = (TextView) holder0.viewRefs.target;
        if (textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1) {
          // Positions 10 and 5 are both left out here, after the selection check, while kinds 2
          // and 3 leave out only 10.
          if (position != 10 && position != 5) {
            FragmentCallbacks callbacks = (FragmentCallbacks) owner;
            callbacks.startVisitSearch(
                holder0.itemId,
                holder0.dayPeriod,
                holder0.dayNumber,
                holder0.secondaryId,
                holder0.primaryId,
                holder0.rowIndex,
                holder0.latitude,
                holder0.longitude,
                holder0.searchText,
                holder0.flagged,
                holder0.title
            );
          }
        }
        return;
      case 1:
        TripEntryCallback host = (TripEntryCallback) target;
        // The callback gets a position one lower, so position 3 becomes 2 and position 0 becomes
        // -1.
        int position0 = position - 1;
        // Here owner must be the ArrayList, not a FragmentCallbacks.
        host.onItemsReady(position0, (ArrayList) owner);
        return;
      case 2:
        final int position1 = position;
        final ItineraryRowHolder holder = (ItineraryRowHolder) target;
        final FragmentCallbacks callbacks;
        // Position 10 skips the search, and every other position, including 5, goes ahead.
        if (position1 != 10) {
          callbacks = (FragmentCallbacks) owner;
          callbacks.startVisitSearch(
              holder.itemId,
              holder.dayPeriod,
              holder.dayNumber,
              holder.secondaryId,
              holder.primaryId,
              holder.rowIndex,
              holder.latitude,
              holder.longitude,
              holder.searchText,
              holder.flagged,
              holder.title
          );
        }
        return;
      case 3:
        final int position2 = position;
        // Same as kind 2, but for a PoiViewHolder, which must carry the same fields.
        final PoiViewHolder holder2 = (PoiViewHolder) target;
        final FragmentCallbacks callbacks2;
        if (position2 != 10) {
          callbacks2 = (FragmentCallbacks) owner;
          callbacks2.startVisitSearch(
              holder2.itemId,
              holder2.dayPeriod,
              holder2.dayNumber,
              holder2.secondaryId,
              holder2.primaryId,
              holder2.rowIndex,
              holder2.latitude,
              holder2.longitude,
              holder2.searchText,
              holder2.flagged,
              holder2.title
          );
        }
        return;
      default:
        MaterialTimePicker picker = (MaterialTimePicker) owner;
        // The modulo keeps the hour in 0 to 23, so a reading of 24 becomes 0. The minute is
        // unchanged, and position goes through as the first argument of onDateSet.
        int hour = picker.getHour() % 24;
        int minute = picker.getMinute();
        ((DateSetCallback) target).onDateSet(position, hour, minute);
    }
  }
}
