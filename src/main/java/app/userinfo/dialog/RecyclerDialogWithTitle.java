/*
 * Base for the user info dialogs: a fragment that shows UserInfoRow items in a grid under a title.
 * Subclasses supply the rows and the span size of each row type. This class picks the layout and
 * builds one of two holder kinds per view type, wiring copy-to-clipboard taps on one of them.
 * onReset sets the title from the first row's user name, and onViewCreated installs a span lookup
 * once the view exists. titleView is set only between onViewCreated and onDestroy.
 */
package app.userinfo.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;

import app.util.AppUtils;

import com.ceag.app.R;

import app.list.ItemContext;
import app.list.Identifiable;

import app.dialogs.BaseSelectableListFragment;

import app.ui.holder.ClickableViewHolder;
import app.guide.util.GuideDataUtils;
import app.viewholder.ItemViewHolder;
import app.handlers.TaskHandler;
import app.ui5.ButtonViewHolder;
import app.trip.order.MultiActionClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerDialogWithTitle extends BaseSelectableListFragment<Void, UserInfoRow> {
  public TextView titleView;

  @Override
  public int getLayoutId() {
    return R.layout.recycler_view_dialog_center_with_title;
  }

  @Override
  public void onReset() {
    // Reads the current list straight from the bus's LiveData, and treats a null value as an empty
    // list.
    List items = (List) ((MutableLiveData) bus.backend).getValue();

    if (items == null) {
      items = new ArrayList();
    }

    // In both subclasses every row carries the same user name, so the first row's name is enough.
    // With no rows, the title is left unchanged.
    if (!items.isEmpty()) {
      String userName = AppUtils.nullToDefault(((UserInfoRow) items.get(0)).userName, "");
      titleView.setText(userName);

    }
  }

  @Override
  public boolean isGridLayout() {
    return true;
  }


  @Override
  public ClickableViewHolder createViewHolder(ViewGroup container, int viewType, ItemContext ctx) {
    // View type 1 gets a plain holder with the cabin layout; every other type gets the clipboard
    // layout.
    if (viewType == 1) {
      View view = GuideDataUtils.inflate(container, R.layout.flight_user_info_cabin_holder);
      return new ItemViewHolder(view, 5);
    }

    View view = GuideDataUtils.inflate(container, R.layout.flight_user_info_with_clip_board_holder);

    TaskHandler handler = new TaskHandler(this, 21);

    ButtonViewHolder viewHolder = new ButtonViewHolder(view, 5);

    final Group clipboardGroup = view.findViewById(R.id.copyToClipBoardGroup);

    // Each clipboard holder gets its own TaskHandler and listener, and that one listener is shared
    // by every view the group references.
    View.OnClickListener onclik = new MultiActionClickListener(viewHolder, handler, 7);

    int[] referencedIds = clipboardGroup.getReferencedIds();

    // A group with no referenced ids gets no listeners.
    if (referencedIds != null && referencedIds.length >= 1) {
      // every view referenced by the group copies to the clipboard
      for (int id : referencedIds) {
        // Views are looked up from the group's root view, so each referenced id must exist in that
        // hierarchy.
        clipboardGroup.getRootView().findViewById(id).setOnClickListener(onclik);
      }
    }

    return viewHolder;


  }

  /**
   * Selecting a row does nothing; taps are handled by the clipboard views.
   */
  @Override
  public void onItemSelected(UserInfoRow row) {
  }


  @Override
  public void onDestroy() {
    // titleView is cleared here and reassigned in onViewCreated. onReset must only run while
    // the view exists.
    super.onDestroy();
    titleView = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleView = view.findViewById(R.id.titleTV);
    // Each row takes the spans its type gives in the two-column grid.
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // The adapter's item id at this position is passed on as the row type that the
          // subclass's getSpanSize expects.
          return RecyclerDialogWithTitle.this.getSpanSize(adapter.getItemId(position));
        }
      });
    }
  }

  /**
   * The spans a row of the given type takes in the grid.
   */
  public abstract int getSpanSize(long itemType);
}
