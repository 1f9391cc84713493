/*
 * Holds the views of a tag row: a flex layout for tags, and another for other users, bound by a
 * CreatorBadgeHolder built with 1. It also holds a RowMenuBar and a MultiRoleHandler over the
 * whole view. It sets no click listeners itself. listener is only stored, and index and loadTask
 * are left for outside code to set.
 */
package app.itinerary2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;
import com.google.android.flexbox.FlexboxLayout;

import app.ui.callback.MultiRoleHandler;
import itinerary.FragmentCallbacks;

import java.util.concurrent.Future;

import views.CreatorBadgeHolder;

public final class TagRowHolder extends RecyclerView.ViewHolder {
  public final View contentLayout;
  public final FlexboxLayout otherUserLayout;
  public final CreatorBadgeHolder otherUserBinder;
  public final MultiRoleHandler viewRefs;
  public final FlexboxLayout tagLayout;
  public final RowMenuBar menuBar;
  public int index;
  public final FragmentCallbacks listener;

  public Future loadTask;

  public TagRowHolder(final View view, FragmentCallbacks listener) {
    super(view);
    this.listener = listener;
    this.viewRefs = new MultiRoleHandler(view);
    tagLayout = (FlexboxLayout) view.findViewById(R.id.tagFL);
    contentLayout = view.findViewById(R.id.contentLayoutLL);
    otherUserLayout = (FlexboxLayout) view.findViewById(R.id.otherUserFL);
    otherUserBinder = new CreatorBadgeHolder(view, 1);
    menuBar = new RowMenuBar(view);
  }
}
