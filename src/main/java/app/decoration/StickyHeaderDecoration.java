/*
 * Draws the header of the section at the top of a RecyclerView over its items, pinned to the top
 * edge, and pushes it up as the next section's header scrolls in. Each draw finds the top visible
 * child; if that child is a header, it is drawn itself. Otherwise the owning header is found by
 * walking back through positions, then built through the adapter, measured and cached in the
 * shared StickyHeaderCache. Nothing is drawn unless the attached adapter implements
 * StickyHeaderAdapter, has items and has sticky headers enabled.
 */
package app.decoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.LongSparseArray;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public final StickyHeaderCache cacheHolder = new StickyHeaderCache(this);


    /**
     * Returns null for a missing or empty adapter, one that does not implement
     * StickyHeaderAdapter, or one with sticky headers disabled, so callers must check for null.
     */
    public static StickyHeaderAdapter getStickyAdapter(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || adapter.getItemCount() < 1 || !(adapter instanceof StickyHeaderAdapter)) {
            return null;
        }
        StickyHeaderAdapter stickyAdapter = (StickyHeaderAdapter) adapter;
        if (!stickyAdapter.isStickyEnabled()) {
            return null;
        }
        return stickyAdapter;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        StickyHeaderAdapter adapter = getStickyAdapter(parent);
        if (adapter == null) {
            return;
        }

        View topChild = parent.getChildAt(0);
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        int id;
        View currentHeader;
        if (!adapter.isHeader(topChildPosition)) {
            // The header id is narrowed to int and kept for comparison with the ids of later
            // headers below.
            id = (int) adapter.getHeaderId(topChildPosition);
            StickyHeaderAdapter cachedAdapter = getStickyAdapter(parent);
            currentHeader = null;
            if (cachedAdapter != null) {
                LongSparseArray headerViews = this.cacheHolder.viewCache;
                // The cache is looked up first by this header id. On a miss, it is looked up by
                // getItemId2 of the owning header position, which is the key new views are stored
                // under.
                View cachedHeader = (View) headerViews.get(id);
                if (cachedHeader == null) {
                    // Walk back to the header that owns the top item.
                    int headerPosition = topChildPosition;
                    // Stops at the first header or at position 0; e.g. top item 5 with a header at
                    // 2 gives 2.
                    while (!cachedAdapter.isHeader(headerPosition) && headerPosition - 1 >= 0) {
                        headerPosition--;
                    }
                    long headerId = cachedAdapter.getItemId2(headerPosition);
                    cachedHeader = (View) headerViews.get(headerId);
                    if (cachedHeader == null) {
                        StickyHeaderAdapter headerAdapter = getStickyAdapter(parent);
                        if (headerAdapter != null) {
                            RecyclerView.ViewHolder holder = headerAdapter.onCreateHeaderViewHolder(parent);
                            if (holder != null) {
                                headerAdapter.onBindHeaderViewHolder(holder, headerPosition);
                                currentHeader = holder.itemView;
                                if (currentHeader.getLayoutParams() == null) {
                                    // -1 and -2 are match_parent width and wrap_content height.
                                    currentHeader.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                                }
                                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                                int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
                                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                                        parent.getPaddingLeft() + parent.getPaddingRight(),
                                        currentHeader.getLayoutParams().width);
                                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                                        parent.getPaddingTop() + parent.getPaddingBottom(),
                                        currentHeader.getLayoutParams().height);
                                currentHeader.measure(childWidthSpec, childHeightSpec);
                                currentHeader.layout(0, 0, currentHeader.getMeasuredWidth(), currentHeader.getMeasuredHeight());
                            }
                        }
                        // Caches the built view under the header-position key so later draws skip
                        // building it.
                        headerViews.put(headerId, currentHeader);
                        cachedHeader = currentHeader;
                    }
                }
                currentHeader = cachedHeader;
            }
        } else {
            id = (int) adapter.getItemId2(topChildPosition);
            currentHeader = topChild;
        }

        if (currentHeader == null) {
            return;
        }

        int saveCount = c.save();
        // Looks for the first visible header after the top child that belongs to another section;
        // headers with the current id are skipped.
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int childAdapterPosition = parent.getChildAdapterPosition(child);
            if(adapter.isHeader(childAdapterPosition)){
                int headerPosition = adapter.getHeaderPosition(childAdapterPosition);
                long idc = adapter.getItemId2(headerPosition);
                if(id == idc){
                    continue;
                }
                float previewChildTop = 0 + (int)child.getTop();
                // If that header has reached the top, it is drawn over the pinned one and nothing
                // else is drawn. If it overlaps the pinned header, the canvas shifts up by the
                // overlap; e.g. height 60 and top 40 shift it by -20.
                if (previewChildTop <= 0) {
                    child.draw(c);
                    c.restoreToCount(saveCount);
                    return;
                } else if (previewChildTop <= currentHeader.getHeight()) {
                    c.translate(0, previewChildTop-currentHeader.getHeight());
                }
                break;
            }
        }

        currentHeader.draw(c);
        c.restoreToCount(saveCount);
    }

}
