/*
 * Handles taps on an AccommodationRowHolder, and host.target must be an ItineraryFragment. Kind 0
 * opens a PoiDialog or posts an ItineraryUpdateTask. Kind 1 shows the rating dialog. Any other
 * kind posts an AsyncActionTask with action code 4.
 */
package app.itinerary2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.action.AsyncActionTask;
import app.dialogs.DialogFragmentBase;
import app.media.ExecutorHub;
import app.review2.RateReviewDialog;
import app.itinerary4.ItineraryUpdateTask;
import app.ui3.CallbackDispatcher;
import app.poi.PoiDialog;

import com.velbevik.view.itinerary.ItineraryFragment;

public final class ItineraryClickListener implements View.OnClickListener {
  public final AccommodationRowHolder row;
  public final CallbackDispatcher host;
  public final int kind;

  public ItineraryClickListener(AccommodationRowHolder row, CallbackDispatcher host, int kind) {
    this.kind = kind;
    this.row = row;
    this.host = host;
  }

  @Override
  public final void onClick(View v) {
    switch (kind) {
      case 0:
        final int itemId = row.itemId;
        final int dayPeriod = row.dayPeriod;
        int dayNumber = row.dayNumber;
        int secondaryId = row.secondaryId;
        boolean flagged = row.flagged;
        String title = row.title;
        ItineraryFragment fragment = (ItineraryFragment) host.target;
        // Row taps and rating are ignored while the fragment is in trip edit, but the default
        // delete branch has no such check.
        if (!fragment.inTripEdit) {
          // An itemId of -8 opens the dialog, and ids of 0 or more post the update task. Any other
          // negative id, such as -1, does nothing.
          if (itemId == -8) {
            final FragmentManager manager = fragment.getChildFragmentManager();
            // The class's toString is the tag both for dismissing an earlier dialog and for
            // showing the new one.
            DialogFragmentBase.dismissByTag(manager, PoiDialog.class.toString());
            PoiDialog poiDialog = new PoiDialog();
            Bundle args = new Bundle();
            args.putInt("facebook-session", 55300);
            poiDialog.setArguments(args);
            poiDialog.show(manager, PoiDialog.class.toString());
          } else if (itemId > -1) {
            ExecutorHub.postOnCallbackThread(new ItineraryUpdateTask(fragment,
                dayNumber,
                dayPeriod,
                itemId,
                flagged,
                secondaryId,
                title
            ));
          }
        }
        return;
      case 1:
        int itemId2 = row.itemId;
        fragment = (ItineraryFragment) host.target;
        if (!fragment.inTripEdit) {
          RateReviewDialog.showForPoi(itemId2, fragment.getChildFragmentManager());
        }
        return;
      default:
        final int itemId3 = row.itemId;
        final int dayPeriod2 = row.dayPeriod;
        ItineraryFragment fragment2 = (ItineraryFragment) host.target;
        // The item id and day period are read at click time and posted with action code 4, whether
        // or not the fragment is in trip edit.
        ExecutorHub.postOnCallbackThread(new AsyncActionTask(itemId3, fragment2, dayPeriod2, 4));
    }
  }
}
