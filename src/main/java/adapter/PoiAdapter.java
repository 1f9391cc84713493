package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemListAdapter;
import app.route.RouteSegment;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;
import app.webdialog.TaskCompletionHandler;

/**
 * The stays booked at an accommodation POI (VisitQueries.getAccommodationVisits), one row each:
 * the place with its dates, and the nights and booking texts (benefits, cancellation conditions)
 * below.
 */
public final class PoiAdapter extends ItemListAdapter {
    public final FragmentManager fragmentManager;

    public PoiAdapter(List items, TaskCompletionHandler linkHandler, FragmentManager fragmentManager) {
        super(linkHandler);
        this.fragmentManager = fragmentManager;
        submitList(items, null);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks) {
        View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new ClickableViewHolder(row) { };
    }

    @Override
    public void bindItem(ClickableViewHolder holder, int position) {
        RouteSegment stay = (RouteSegment) getItemAt(position);
        TextView title = holder.itemView.findViewById(android.R.id.text1);
        TextView details = holder.itemView.findViewById(android.R.id.text2);
        title.setText(AppUtils.nullToDefault(stay.place, "") + "\n" + AppUtils.nullToDefault(stay.lead, "") + " - "
                + AppUtils.nullToDefault(stay.trailing, ""));
        StringBuilder text = new StringBuilder(AppUtils.nullToDefault(stay.detail, ""));
        for (String part : new String[]{stay.extraA, stay.extraB}) {
            if (!AppUtils.isBlank(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        details.setText(text);
    }
}
