package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.list.Identifiable;
import app.list.ItemContext;
import app.recycler.BaseRecyclerAdapter;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;

import com.ceag.app.R;

import listing.ListItem;

/**
 * The adapter of an approver's booking list (BookingLoader's rows): one row per trip, with the
 * icon of its booking state, its name and its dates; a tap is told to the list's item context.
 */
public final class AdapterHolder extends BaseRecyclerAdapter {

    public AdapterHolder(ItemContext itemContext) {
        super(itemContext);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks) {
        return new BookingRowHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.approver_traveler_row), (ItemContext) callbacks);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClickableViewHolder) holder).setItem((Identifiable) getItemAt(position));
    }

    /** A booking row: its state's icon, the trip's name in its colour, and its dates. */
    static final class BookingRowHolder extends ClickableViewHolder {
        final TextView iconView;
        final TextView titleView;
        final TextView datesView;

        BookingRowHolder(View view, ItemContext itemContext) {
            super(view, itemContext);
            iconView = view.findViewById(R.id.travelImg);
            titleView = view.findViewById(R.id.titleNameTV);
            datesView = view.findViewById(R.id.notificationIconTV);
        }

        @Override
        public void setItem(Identifiable identifiable) {
            ListItem row = (ListItem) identifiable;
            this.item = row;
            iconView.setText(AppUtils.getStatusIcon(row.bookingStatus));
            titleView.setText(row.name);
            titleView.setTextColor(row.textColor);
            datesView.setText(AppUtils.nullToDefault(row.dateRange, ""));
        }
    }
}
