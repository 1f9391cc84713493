package app.trips;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemListAdapter;
import app.guide.util.GuideDataUtils;
import app.viewholder.ItemViewHolder;

import com.ceag.app.R;

import app.list.ItemContext;

public final class TripItemDelegate extends ItemListAdapter
{

    public TripItemDelegate(Object viewModel)
    {
        super(viewModel);
    }


    /**
     * viewModel must be an ItemContext. Any other type fails the cast here, when the first row is
     * created.
     */
    @Override
    public final RecyclerView.ViewHolder createHolder(ViewGroup viewGroup, int i, Object viewModel)
    {
        return new ItemViewHolder(4, GuideDataUtils.inflate(viewGroup, R.layout.list_view_v3_item), (ItemContext) viewModel);
    }

}
