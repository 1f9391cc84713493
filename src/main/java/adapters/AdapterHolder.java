package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.list.Identifiable;
import app.list.ItemContext;
import app.recycler.BaseRecyclerAdapter;
import app.ui.holder.ClickableViewHolder;
import ui.holder.ItemViewHolder;

import com.ceag.app.R;

/**
 * The adapter of an approver's travelers: one row per traveler, with its name, its role and
 * whether it is chosen.
 */
public final class AdapterHolder extends BaseRecyclerAdapter {

    public AdapterHolder(ItemContext itemContext) {
        super(itemContext);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks) {
        return new ItemViewHolder(1, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.approver_traveler_row), (ItemContext) callbacks);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClickableViewHolder) holder).setItem((Identifiable) getItemAt(position));
    }
}
