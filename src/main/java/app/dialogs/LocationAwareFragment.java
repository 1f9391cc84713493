/*
 * Keeps an ActionHelper tracker alive for a dialog fragment while its view exists. The tracker is
 * built from the subclass's getTrackerConfig, and the fragment itself receives the callbacks. The
 * three dialog button callbacks pass the current tracker to the matching ActionHelper static
 * handler. The location callbacks are empty defaults that subclasses can override.
 */
package app.dialogs;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import app.action.ActionConfig;
import app.action.ActionHelper;
import app.location.LocationCallbacks;

public abstract class LocationAwareFragment extends DialogFragmentBase implements LocationCallbacks {
   /**
    * Grows by 10 on each startTracking call, so the first tracker gets 60 and a second view's
    * tracker gets 70.
    */
   public int radius = 50;
   public ActionHelper tracker;

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Released and then nulled, so the tracker never outlives the fragment.
      ActionHelper.release(this.tracker);
      this.tracker = null;
   }

   @Override
   public void onLocationOutOfBound(int requestCode, Location location) {
   }

   @Override
   public void onLocationReceived(int requestCode, Location location) {
   }

   @Override
   public void onLocationWaitingEnd(int requestCode) {
   }

   @Override
   public void onLocationWaitingStart(int requestCode) {
   }

   @Override
   public void onNegativeBtnClick(int requestCode, String tag, Object data) {
      ActionHelper tracker = this.tracker;
      ActionHelper.handleNegative(requestCode, this, tracker);
   }

   @Override
   public void onNeutralBtnClick(int requestCode, String tag, Object data) {
      ActionHelper tracker = this.tracker;
      ActionHelper.handleNeutral(requestCode, this, tracker);
   }

   @Override
   public void onPositiveBtnClick(int requestCode, String tag, Object data) {
      ActionHelper tracker = this.tracker;
      ActionHelper.handlePositive(requestCode, this, tracker);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // A tracker left from an earlier view is released before startTracking replaces it.
      ActionHelper.release(this.tracker);
      this.startTracking();
   }

   public abstract ActionConfig getTrackerConfig();

   public void startTracking() {
      int radius = this.radius + 10;
      this.radius = radius;
      // Built with the grown radius, two fixed arguments, the subclass config, and this fragment
      // as the callback target.
      ActionHelper tracker = new ActionHelper(radius, 2460000, false, this.getTrackerConfig(), this);
      this.tracker = tracker;
   }
}
