package app.list;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper2;
import app.dialogs.BaseRecyclerFragment;
import app.recycler.BaseRecyclerAdapter;

/**
 * A list dialog whose rows the subclass makes: it loads the items (getItems), makes each row's
 * holder and hands a clicked row's item to onItemClicked through the ItemContext it creates.
 */
public abstract class BaseListFragment<INPUT_DATA, OUTPUT_DATA extends Identifiable, VH extends RecyclerView.ViewHolder, I_EVENT extends ItemContext, RECYCLER_VIEW extends RecyclerView>
        extends BaseRecyclerFragment<INPUT_DATA, OUTPUT_DATA, BaseRecyclerAdapter, RECYCLER_VIEW, I_EVENT> {

    public abstract VH createViewHolder(ViewGroup parent, int viewType, ItemContext itemContext);

    /**
     * The ItemContext that the rows hand their clicks to.
     */
    public abstract ItemContext createAdapter();

    /**
     * The app's database, for the subclass's loads.
     */
    public final DatabaseHelper2 getDatabaseHelper() {
        return DatabaseHelper2.getInstance(getContext());
    }

    @Override
    public final ItemContext createViewModel() {
        return createAdapter();
    }

    @Override
    public BaseRecyclerAdapter createAdapter(ItemContext itemContext) {
        return new ItemListAdapter(this, itemContext);
    }

    public int getItemViewType(OUTPUT_DATA item) {
        return getViewTypeForItemId(item.getId());
    }

    public int getViewTypeForItemId(long itemId) {
        return 0;
    }

    public void onItemClicked(OUTPUT_DATA item) {
    }

    /**
     * Whether a row stays marked as chosen once it is clicked.
     */
    public boolean isSelectable() {
        return false;
    }

    /**
     * Whether the list holds header rows of its own view type.
     */
    public boolean showsHeaders() {
        return false;
    }

    /**
     * A full-width list dialog spans the screen's width.
     */
    public boolean isFullWidth() {
        return false;
    }

    /**
     * A centred card sits in the middle of the screen; otherwise the dialog keeps to the bottom.
     */
    public boolean isCardCentered() {
        return true;
    }

    /**
     * Whether the back key and a touch outside close the dialog.
     */
    public boolean allowsBackDismiss() {
        return true;
    }

    /**
     * Whether choosing a row also closes the dialog; the subclass's selection does it.
     */
    public boolean isCloseOnSelect() {
        return false;
    }

    /**
     * A grid shows the rows two to a line.
     */
    public boolean isGridLayout() {
        return false;
    }

    @Override
    public int getSpanCount() {
        return isGridLayout() ? 2 : 1;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCancelable(allowsBackDismiss());
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            if (isFullWidth()) {
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            dialog.getWindow().setGravity(isCardCentered() ? Gravity.CENTER : Gravity.BOTTOM);
        }
    }
}
