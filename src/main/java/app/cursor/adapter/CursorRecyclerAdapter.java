/*
 * Adapts a cursor to a RecyclerView, with an optional footer row after the cursor rows and
 * sticky-header hooks. getItemCount adds one for the footer, and getItemId and getItemViewType
 * treat the last index as that footer. Header ids come from the subclass's bindCursor after the
 * cursor is moved to the row. The viewType passed at construction is returned as the span count.
 */
package app.cursor.adapter;

import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

import app.decoration.StickyHeaderAdapter;

import cursoradapter.BaseCursorAdapter;

public abstract class CursorRecyclerAdapter extends BaseCursorAdapter implements StickyHeaderAdapter {
	public int viewType;
	public boolean showHeader = false;
	public boolean showFooter = false;
	/** The rows take the list's new layout (set by the screen from its layout mode). */
	public boolean useNewLayout = false;

	public CursorRecyclerAdapter(int type) {
		this.viewType = type;
	}

	@Override
	public long getHeaderId(int position) {
		// Each row's header id is whatever bindCursor returns for that row, so rows returning the
		// same value share one sticky header.
		return getItemId2(position);
	}

	@Override
	public boolean isHeader(int position) {
		if (!showHeader)
			return false;
		if (showFooter)
			getItemCount();
		return false;
	}

	@Override
	public final int getSectionPosition(int position) {
		return position;
	}

	@Override
	public final int getHeaderPosition(int headerPosition) {
		return headerPosition;
	}

	@Override
	public final long getItemId2(int i) {
		final Cursor c = cursor;
		// A position the cursor cannot move to, such as the footer index one past its last row,
		// gets the fixed id and bindCursor is not called.
		if (!c.moveToPosition(i))
			return -1001L;
		return bindCursor(c);
	}

	@Override
	public final boolean isEmpty() {
		return getItemCount() <= 0;
	}

	@Override
	public final int getItemCount() {
		// With the footer on, a base count of 5 gives 6, and index 5 is the footer.
		return super.getItemCount() + (showFooter ? 1 : 0);
	}

	public abstract long bindCursor(Cursor cursor);

	@Override
	public final boolean isStickyEnabled() {
		return showHeader;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only when both header and footer are off is the base binding used; otherwise binding
		// goes to the overload that also takes the cursor.
		if (!showHeader && !showFooter) {
			super.onBindViewHolder(holder, position);
		}else
			onBindViewHolder(holder, cursor, position);
	}

	@Override
	public final long getItemId(int position) {
		if (showFooter) {
			// This compares against the footer-inclusive count, so only the last index matches.
			if (position == getItemCount() - 1) {
				// id of the trailing footer row
				return -4004252L;
			}
		}
		return super.getItemId(position);
	}

	@Override
	public final int getSpanCount() {
		return viewType;
	}

	@Override
	public int getItemViewType(int position) {
		if (showFooter) {
			if (position == getItemCount() - 1) {
				// view type of the trailing footer row
				return -1003;
			}
		}
		return 1001;
	}
}
