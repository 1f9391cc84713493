package callbacks;

import androidx.recyclerview.widget.RecyclerView;

import app.support2.TripQueries;

import com.ceag.app.R;

/**
 * What a list row does once its action is done; kind 22: its text was copied, which a toast tells.
 */
public final class RowActionCallback implements Runnable {
    public final RecyclerView.ViewHolder holder;
    public final Object itemContext;
    public final int kind;

    public RowActionCallback(RecyclerView.ViewHolder holder, Object itemContext, int kind) {
        this.holder = holder;
        this.itemContext = itemContext;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 22) {
            TripQueries.showToastRes(R.string.Copied, holder.itemView.getContext(), 0);
        }
    }
}
