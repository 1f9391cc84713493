/*
 * Base for itinerary rows whose main text, viewRefs.target, must be a TextView. Tapping it runs
 * RowClickListener kind 0 with the constructor's index as the position, so an index of 5 or 10
 * never opens the visit search.
 */
package app.itinerary2;

import android.view.View;
import android.widget.TextView;

import app.ui.callback.MultiRoleHandler;
import itinerary.FragmentCallbacks;

import java.util.concurrent.Future;

public abstract class ClickableRowHolder extends ItineraryRowHolder {
  public final FragmentCallbacks listener;
  public final MultiRoleHandler viewRefs;
  public int index;
  public Future loadTask;

  public ClickableRowHolder(final View itemView, int index, FragmentCallbacks listener) {
    super(itemView);
    this.listener = listener;
    viewRefs = new MultiRoleHandler(itemView);
    RowClickListener clickListener = new RowClickListener(this, index, listener, 0);
    ((TextView) viewRefs.target).setOnClickListener(clickListener);
  }
}
