/*
 * Runs the in-app dialog's price lookup for one guide item, and mode picks what each step does.
 * Mode 1 shows the dialog's progress bar at the start. Mode 0 loads nothing, and onRelease then
 * returns 41 to the dialog. Any other mode loads the item for owner.guideKey through TripQueries.
 * onRelease then casts its argument to GuideItem, logs an analytics event and fills the dialog's
 * title and buttons.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;

import com.ceag.app.R;
import com.velbevik.view.BaseInAppActivity;

import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.GuideItem;
import app.shape.AppInfo;
import app.support2.TripQueries;
import app.util.Analytics;
import app.util.AppUtils;
import app.util.EventParams;

public final class ItemPriceTask extends BasePlayer {
  public final GuideInAppDialog owner;
  public final int mode;

  public ItemPriceTask(GuideInAppDialog owner, int mode) {
    this.mode = mode;
    this.owner = owner;
  }

  @Override
  public void onPrepareInternal() {
    switch (mode) {
      case 1:
        owner.progressBar.setVisibility(View.VISIBLE);
        return;
      default:
        return;
    }
  }

  @Override
  public final Object loadInBackground() {
    switch (mode) {
      case 0:
        return null;
      default:
        return TripQueries.loadInAppItem(owner.getContext(), owner.guideKey);
    }
  }

  @Override
  public final void onRelease(Object result) {
    switch (mode) {
      case 0:
        owner.returnResult(41);
        return;
      default:
        GuideItem poi2 = (GuideItem) result;
        GuideInAppDialog dialog = owner;
        // Skipped when GuideDataUtils reports the dialog gone, so no view of a gone dialog is
        // updated.
        if (!GuideDataUtils.isFragmentGone(dialog)) {
          Context context = dialog.getContext();
          if (poi2 != null) {
            EventParams params = new EventParams();
            params.putParam("item_id", AppUtils.nullToDefault(poi2.itemCode, ""));
            params.putParam("type", "destination");
            params.putParam("item_name", poi2.key);
            Analytics.track(dialog.getContext(), params.bundle);
            // isFavorite, held as purchased, sets both buttons: true gives the Download label and
            // hides the buy button, false gives Free_preview and shows it.
            boolean purchased = poi2.isFavorite;
            dialog.titleView.setText(poi2.localizedTitle(context));
            dialog.previousButton.setText(purchased ? R.string.Download
                : R.string.Free_preview);
            dialog.buyButton.setVisibility(purchased ? View.GONE : View.VISIBLE);
            // A not-purchased item returns here before the progress bar is hidden, after its item
            // code is handed to the activity. That activity must be a BaseInAppActivity for the
            // cast to hold.
            if (!purchased) {
              String itemCode = AppUtils.nullToDefault(poi2.itemCode, "");
              ((BaseInAppActivity) dialog.getActivity()).onPriceChange(itemCode, new AppInfo());
              return;
            }
          }
          dialog.progressBar.setVisibility(View.GONE);
        }
    }
  }
}
