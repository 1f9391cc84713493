/*
 * Computes per-item offsets for a RecyclerView whose adapter implements StickyHeaderAdapter,
 * reading the span count once from that adapter at construction. With one span, only the last item
 * gets bottom spacing. In a grid, header positions get no offsets, and full-width items get side
 * spacing only when sticky headers are enabled. Other cells get a quarter of the spacing on every
 * side. Column span and index come from GridLayoutManager layout params when present, otherwise
 * from the item's position within its section.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final StickyHeaderAdapter adapter;
    public final int spanCount;
    public final int spacing;

    public GridSpacingDecoration(int spacing, StickyHeaderAdapter adapter) {
        this.adapter = adapter;
        this.spacing = spacing;
        spanCount = adapter.getSpanCount();
    }

    @Override
    public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spacing = this.spacing;
        if (spanCount <= 1) {
            // The item count comes from the RecyclerView's attached adapter, not the adapter
            // field, so the last-item check follows whatever adapter is set on the list.
            RecyclerView.Adapter adapter = parent.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0 && position == adapter.getItemCount() - 1) {
                out.bottom = spacing;
            } else {
                out.bottom = 0;
            }
        } else if (adapter.isHeader(position)) {
// do nothing, headers don't need spacing
        } else {
            int sectionPosition = adapter.getSectionPosition(position);
            int columnSpan;
            int columnIndex;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            if ((layoutParams instanceof GridLayoutManager.LayoutParams)) {
                GridLayoutManager.LayoutParams gridLayoutParams = (GridLayoutManager.LayoutParams) layoutParams;
                columnSpan = gridLayoutParams.getSpanSize();
                columnIndex = gridLayoutParams.getSpanIndex();
            } else {
                columnSpan = 1;
                // Without grid params, each cell counts as one span and its column follows its
                // index in the section; e.g. sectionPosition 7 with 3 spans gives column 1.
                columnIndex = sectionPosition % spanCount;
            }
            boolean stickyEnabled = adapter.isStickyEnabled();
            if (columnSpan >= 1 && columnIndex >= 0) {
                if (columnSpan == spanCount) {
                    if (!stickyEnabled) {
                        return;
                    }
                    out.left = spacing;
                    out.right = spacing;
                } else {
                    out.bottom = 0;
                    if (this.spanCount < 2) {
                        if (sectionPosition == 0) {
                            out.top = 0;
                        } else {
                            out.left = spacing;
                            out.right = spacing;
                        }
                    } else {
                        // This is integer division: spacing 10 gives 2 px on each side, and any
                        // spacing below 4 gives none.
                        int quarter = spacing / 4;
                        out.bottom = quarter;
                        if (sectionPosition < spanCount) {
                            out.top = quarter;
                            out.left = quarter;
                            out.right = quarter;
                        } else {
                            out.left = quarter;
                            out.right = quarter;
                            out.top = quarter;
                        }
                    }
                }
            }
        }
    }
}
