/*
 * Abstract selectable list of SelectableSubject items that reports the chosen subject's id to a
 * PeriodListener and then closes. Subclasses supply the items and the request code sent with each
 * result.
 */
package app.dialogs;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.list.Identifiable;
import app.list.ItemContext;
import com.ceag.app.R;
import app.guide.util.GuideDataUtils;
import app.ui.holder.ClickableViewHolder;
import app.subject.model.SelectableSubject;
import app.ui.navigation.NavigationItemHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListFragment extends BaseSelectableListFragment<Void, SelectableSubject> {

    @Override
    public final List getItems() {
        return getItemList();
    }

    @Override
    public final int getItemViewType(@NonNull SelectableSubject item) {
        // Rows flagged as subjects get view type 1 and all other rows get 0; createViewHolder
        // picks the layout from this.
        return item.isSubject ? 1 : 0;
    }

    public abstract ArrayList getItemList();

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public void onItemSelected(SelectableSubject data) {
        // The result is delivered before dismiss, while the parent fragment and activity are still
        // reachable.
        notifyResult(getRequestCode(), data.subjectId);
        dismiss();
    }

    public abstract int getRequestCode();

    public void notifyResult(int ad, int rd) {
        // The parent fragment is tried first, then the activity. If neither implements
        // PeriodListener, the result is dropped silently.
        if (getParentFragment() instanceof PeriodListener) {
            ((PeriodListener) getParentFragment()).onPeriodSelected(ad, rd);
        } else if (getActivity() instanceof PeriodListener) {
            ((PeriodListener) getActivity()).onPeriodSelected(ad, rd);
        }
    }

    @Override
    public ClickableViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType, @NonNull ItemContext presenter) {
        // The view stays null for any type other than 0 or 1; getItemViewType produces only those
        // two.
        View view = null;
        if (viewType == 0) {
            view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item);
        } else if (viewType == 1) {
            view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item_subject);
        }
        return new NavigationItemHolder(view, presenter);
    }
}
