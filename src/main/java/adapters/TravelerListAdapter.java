package adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemListAdapter;
import app.guide.util.GuideDataUtils;
import app.traveler.TravelerItem;
import app.traveler.TravelerViewHolder;
import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;

import listeners.ItemSelectionListener;

/**
 * The travelers of a transport segment: a header item (source type 1) is a title row, every
 * other item a traveler row whose "more info" label goes to the given listener.
 */
public final class TravelerListAdapter extends ItemListAdapter<TravelerItem, ClickableViewHolder> {

    public TravelerListAdapter(List<TravelerItem> travelers, Object listener, int kind) {
        super(listener);
        submitList(travelers, null);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItemAt(position);
        return item instanceof TravelerItem && ((TravelerItem) item).sourceType == 1 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks) {
        if (viewType == 0) {
            return new TravelerViewHolder(GuideDataUtils.inflate(parent, R.layout.transport_traveler_title_row));
        }
        return new TravelerViewHolder(GuideDataUtils.inflate(parent, R.layout.transport_traveler_row),
                (ItemSelectionListener) callbacks);
    }
}
