/*
 * Handles taps on an ActivityRowHolder, and kind chooses the action. Kinds 0 and 1 pass the
 * holder's stored itinerary fields to startVisitSearch, and any other kind removes the visit.
 */
package app.itinerary2;

import android.view.View;
import android.widget.TextView;

import app.media.ExecutorHub;
import itinerary.FragmentCallbacks;
import itinerary.ItineraryDayFragment;
import itinerary.RemoveVisitTask;

public final class DayRowClickListener implements View.OnClickListener {
  public final ActivityRowHolder row;
  public final FragmentCallbacks listener;
  public final int kind;

  public DayRowClickListener(ActivityRowHolder row, FragmentCallbacks listener, int kind) {
    this.kind = kind;
    this.row = row;
    this.listener = listener;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0:
        ActivityRowHolder holder0 = row;
        TextView textView = holder0.commentView;
        // getSelectionStart and getSelectionEnd are both -1 only when the comment has no
        // selection, so a tap made while selecting text is ignored.
        if (textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1) {
          FragmentCallbacks callbacks = listener;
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
        return;
      case 1:
        ActivityRowHolder holder = row;
        FragmentCallbacks callbacks2 = listener;
        // The whole-row tap sends the same fields with no selection check.
        callbacks2.startVisitSearch(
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
        return;
      default:
        ActivityRowHolder holder2 = row;
        int itemId2 = holder2.itemId;
        int dayPeriod2 = holder2.dayPeriod;
        FragmentCallbacks callbacks3 = listener;
        // Removal happens only when callbacks.type is 0, and then target must be an
        // ItineraryDayFragment. For any other type the tap does nothing.
        switch (callbacks3.type) {
          case 0:
            ItineraryDayFragment fragment = (ItineraryDayFragment) callbacks3.target;
            // The task gets the item id and day period read from the holder at click time, not
            // when the listener was built.
            ExecutorHub.postOnCallbackThread(new RemoveVisitTask(fragment,
                itemId2,
                dayPeriod2,
                false
            ));
            return;
          default:
            break;
        }
    }
  }
}
