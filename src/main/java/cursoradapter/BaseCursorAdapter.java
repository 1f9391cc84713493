package cursoradapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter over the rows of a cursor: one item a row, its id the row's _id column, and each
 * row bound with the cursor moved onto it.
 */
public abstract class BaseCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Cursor cursor;

    /** Binds the row at position; the cursor stands on that row. */
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position);

    @Override
    public int getItemCount() {
        Cursor c = cursor;
        return c == null || c.isClosed() ? 0 : c.getCount();
    }

    /** The cursor moved onto the row, or null when there is no such row. */
    public Object getItem(int position) {
        Cursor c = cursor;
        return c != null && !c.isClosed() && c.moveToPosition(position) ? c : null;
    }

    @Override
    public long getItemId(int position) {
        Cursor c = (Cursor) getItem(position);
        if (c == null) return RecyclerView.NO_ID;
        int column = c.getColumnIndex("_id");
        return column < 0 ? position : c.getLong(column);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Cursor c = (Cursor) getItem(position);
        if (c != null) {
            onBindViewHolder(holder, c, position);
        }
    }

    /** Shows the rows of the new cursor and returns the old one, which the caller closes. */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        if (old == newCursor) return null;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }
}
