/*
 * A base list screen for choosing subjects. It sets the layout, makes a NavigationItemHolder for
 * each row with a SearchFlightResultHandler as item context, and wires the display-all button.
 * Subclasses choose the query in getItems, how loading is scheduled and what a selection does.
 */
package app.guide.subjects;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.list.BaseListFragment;

import app.list.ItemContext;

import app.ui.holder.ClickableViewHolder;

import app.ui.navigation.NavigationItemHolder;

import app.subject.model.SelectableSubject;

import app.account.UserPreferences;

import app.guide.util.GuideDataUtils;

import app.ui.util.ClickDispatcher;

import app.flight.SearchFlightResultHandler;

public abstract class SubjectSelectionFragment extends BaseListFragment<Void, SelectableSubject, ClickableViewHolder, ItemContext, RecyclerView>
{
  /**
   * Starts true, and onViewCreated reloads it from the "DISPLAY_ALL_PARAM" preference, which also
   * defaults to true.
   */
  public boolean displayAll = true;

  public abstract void loadSubjects();
  public abstract void onSubjectSelected(SelectableSubject subject);

  @Override
  public final int getLayoutId()
  {
    return R.layout.guide_browser_category_dialog;
  }

  @Override
  public final ClickableViewHolder createViewHolder(ViewGroup parent, int viewType, ItemContext itemContext)
  {
    return new NavigationItemHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_navigation_subject_selection), itemContext);
  }

  @Override
  public final ItemContext createAdapter()
  {
    return new SearchFlightResultHandler(this, 8);
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // This is read after super.onViewCreated, so anything the base class does during that call
    // still sees the field's earlier value.
    displayAll = UserPreferences.getInstance(getContext()).getBooleanPref("DISPLAY_ALL_PARAM", true);

    view.findViewById(R.id.displayAllBtn).setOnClickListener(new ClickDispatcher(this, 13));
  }
}
