package adapters;

import java.util.List;

import app.adapter.ItemListAdapter;
import app.traveler.TravelerItem;
import app.ui.holder.ClickableViewHolder;

/**
 * The travelers of a transport segment, listed in rows whose clicks go to the given listener; kind
 * picks the row layout.
 */
public final class TravelerListAdapter extends ItemListAdapter<TravelerItem, ClickableViewHolder> {

    public TravelerListAdapter(List<TravelerItem> travelers, Object listener, int kind) {
        super(travelers, listener, kind);
    }
}
