/*
 * Spaces and draws dividers for RecyclerView items, with bottomOffset acting as a mode rather than
 * a size. Modes 0 and 2 set bottom spacing, mode 1 clears the offsets and draws a one-pixel line
 * under items, and any other value sets horizontal spacing. In the spacing modes dividerInset is
 * the ordinary gap and dividerColor the gap at an end of the list. In mode 1 dividerColor is the
 * paint color and dividerInset the x position where each line starts.
 */
package itinerary;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import decoration.StickyHeaderViewHolder;

public final class ListDividerDecoration extends RecyclerView.ItemDecoration {
    public final int bottomOffset;
    public final int dividerColor;
    public final int dividerInset;

    public ListDividerDecoration(int dividerColor, int dividerInset, int bottomOffset) {
        super();
        this.bottomOffset = bottomOffset;
        this.dividerColor = dividerColor;
        this.dividerInset = dividerInset;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        switch (this.bottomOffset) {
            case 0:
                super.getItemOffsets(rect, view, recyclerView, state);
                int itemCount = state.getItemCount();
                int position = recyclerView.getChildAdapterPosition(view);
                // The last adapter item gets dividerColor as its bottom gap and all others get
                // dividerInset; with 5 items, position 4 is the last. When the item count is zero,
                // dividerInset is used.
                if (itemCount <= 0 || position != itemCount - 1) {
                    rect.bottom = this.dividerInset;
                    return;
                } else {
                    rect.bottom = this.dividerColor;
                    return;
                }
            case 1:
                // Mode 1 takes no space; its lines are drawn over the items in onDrawOver.
                rect.bottom = 0;
                rect.top = 0;
                rect.left = 0;
                rect.right = 0;
                return;
            case 2:
                // Same rule as mode 0.
                super.getItemOffsets(rect, view, recyclerView, state);
                int count = state.getItemCount();
                int childPosition = recyclerView.getChildAdapterPosition(view);
                if (count <= 0 || childPosition != count - 1) {
                    rect.bottom = this.dividerInset;
                    return;
                } else {
                    rect.bottom = this.dividerColor;
                    return;
                }
            default:
                int adapterPosition = recyclerView.getChildAdapterPosition(view);
                // A view without an adapter position (-1) keeps the offsets it was given.
                if (adapterPosition != -1) {
                    int total = state.getItemCount();
                    int inset = this.dividerInset;
                    int edge = this.dividerColor;
                    // Horizontal spacing: the first item gets the end gap on its left and the
                    // normal gap on its right, middle items get only the normal right gap, and the
                    // last item gets the end gap on its right. A single item is treated as the
                    // first.
                    if (adapterPosition == 0) {
                        rect.bottom = 0;
                        rect.left = edge;
                        rect.right = inset;
                        rect.top = 0;
                        return;
                    }
                    if (total <= 0 || adapterPosition != total - 1) {
                        rect.bottom = 0;
                        rect.left = 0;
                        rect.right = inset;
                        rect.top = 0;
                        return;
                    }
                    rect.bottom = 0;
                    rect.left = 0;
                    rect.right = edge;
                    rect.top = 0;
                    return;
                }
                return;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        switch (this.bottomOffset) {
            case 1:
                int index = 0;
                int itemCount = state.getItemCount();
                int childCount = recyclerView.getChildCount();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(this.dividerColor);
                float width = recyclerView.getWidth();
                // Each line runs from dividerInset to the full width at the child's bottom edge
                // and is one pixel tall.
                while (index < childCount) {
                    View childAt = recyclerView.getChildAt(index);
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childAt);
                    if (holder instanceof StickyHeaderViewHolder) {
                        // sticky headers get no divider line
                    } else {
                        int bindingAdapterPosition = holder != null ? holder.getBindingAdapterPosition() : -1;
                        // The last item gets no line, so the list ends without a divider.
                        if (itemCount <= 0 || bindingAdapterPosition != itemCount - 1) {
                            float bottom = childAt.getBottom();
                            canvas.drawRect(this.dividerInset, bottom, width, bottom + 1.0f, paint);
                        }
                    }
                    index++;
                }
                return;
            default:
                return;
        }
    }
}
