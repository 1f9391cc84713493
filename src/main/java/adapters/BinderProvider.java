package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.list.Identifiable;
import app.list.ItemContext;
import app.recycler.BaseRecyclerAdapter;
import app.travel.guide.GuideViewHolder;
import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;

/**
 * The adapter of a list of the user's guides; kind 1 shows each guide in a rounded picture row
 * whose clicks go to the given item context.
 */
public final class BinderProvider extends BaseRecyclerAdapter {

    public final int kind;

    public BinderProvider(ItemContext itemContext, int kind) {
        super(itemContext);
        this.kind = kind;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks) {
        return new GuideViewHolder(0, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_item_rounded_picture), (ItemContext) callbacks);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClickableViewHolder) holder).setItem((Identifiable) getItemAt(position));
    }
}
