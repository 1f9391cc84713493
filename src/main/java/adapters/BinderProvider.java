package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.list.Identifiable;
import app.list.ItemContext;
import app.poi2.GuideItem;
import app.recycler.BaseRecyclerAdapter;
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
        return new GuideRowHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_item_rounded_picture), (ItemContext) callbacks);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClickableViewHolder) holder).setItem((Identifiable) getItemAt(position));
    }

    /** A guide of the list (app.poi2.GuideItem) under its title in the user's language. */
    static final class GuideRowHolder extends ClickableViewHolder {
        final TextView titleView;

        GuideRowHolder(View view, ItemContext itemContext) {
            super(view, itemContext);
            titleView = view.findViewById(R.id.itemBtn1);
            view.findViewById(R.id.circularDownloadProgressView).setVisibility(View.GONE);
        }

        @Override
        public void setItem(Identifiable item) {
            super.setItem(item);
            titleView.setText(((GuideItem) item).displayName);
        }
    }
}
