/*
 * Generic list fragment whose item clicks are routed to the abstract onItemSelected. It uses
 * clickable view holders and an ItemContext built by SearchFlightResultHandler with kind 5.
 */
package app.dialogs;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.list.Identifiable;
import app.list.ItemContext;
import app.flight.SearchFlightResultHandler;
import app.ui.holder.ClickableViewHolder;
import app.list.BaseListFragment;

public abstract class BaseSelectableListFragment<INPUT_DATA, OUTPUT_DATA extends Identifiable> extends BaseListFragment<INPUT_DATA, OUTPUT_DATA, ClickableViewHolder, ItemContext, RecyclerView> {

    @Override
    public void onItemClicked(@NonNull OUTPUT_DATA item) {
        // Subclasses only decide what a selection does; click handling stays here.
        onItemSelected(item);
    }

    @Override
    public ItemContext createAdapter() {
        return new SearchFlightResultHandler(this, 5);
    }

    public abstract void onItemSelected(OUTPUT_DATA item);
}
