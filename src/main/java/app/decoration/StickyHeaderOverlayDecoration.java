/*
 * Pins the current section's header over a RecyclerView's items, like StickyHeaderDecoration but
 * with its own cache. It also adds a vertical offset to child tops when deciding when the next
 * header pushes the pinned one. The attached adapter supplies positions and ids, while new header
 * views are built through the StickyHeaderAdapter given to the constructor and stored in that
 * cache. Nothing is drawn when the attached adapter is missing, empty, not a StickyHeaderAdapter,
 * reports isEmpty, or has sticky headers disabled. Two instances are equal when their stickyId
 * matches.
 */
package app.decoration;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.collection.LongSparseArray;
import holders.ModelSubscriptionHolder;

/**
 * Draws sticky headers as overlay on top of items.
 *
 */
public final class StickyHeaderOverlayDecoration extends RecyclerView.ItemDecoration {

    public final ModelSubscriptionHolder cache;
    public final float offset;
    public final int stickyId;

    public StickyHeaderOverlayDecoration(StickyHeaderAdapter adapter,float offset, int id) {
        // The adapter given here, held by the cache, is the one that builds and binds header
        // views.
        cache = new ModelSubscriptionHolder(adapter);
        this.offset = offset;
        stickyId=id;
    }
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof StickyHeaderOverlayDecoration)
        {
            // Equality rests only on stickyId, so offsets and adapters are not compared.
            int otherId =  ((StickyHeaderOverlayDecoration)obj).stickyId;
            if(stickyId == otherId){
                return true;
            }
        }
        return false;
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Applies the same checks as StickyHeaderDecoration.getStickyAdapter, inline.
        if (adapter == null || adapter.getItemCount() < 1 || !(adapter instanceof StickyHeaderAdapter)) {
            return;
        }
        StickyHeaderAdapter stickyAdapter = (StickyHeaderAdapter) adapter;
        if (!stickyAdapter.isStickyEnabled()) {
            return;
        }

        View topChild = parent.getChildAt(0);
        int topChildPosition = parent.getChildAdapterPosition(topChild);
        View currentHeader=null;
        int id=0;
        if (!stickyAdapter.isHeader(topChildPosition)){
            if(!stickyAdapter.isEmpty()){
                // The header id is narrowed to int; it keys the first cache lookup and is matched
                // against later headers.
                id = (int) stickyAdapter.getHeaderId(topChildPosition);
                LongSparseArray headerViews = cache.headerViews;
                currentHeader = (View) headerViews.get(id);
                if (currentHeader == null) {
                    // Walk back to the header that owns the top item.
                    StickyHeaderAdapter headerAdapter = cache.adapter;
                    int headerPosition = topChildPosition;
                    // Stops at the first header or at position 0; e.g. top item 9 below a header
                    // at 6 gives 6.
                    while (!headerAdapter.isHeader(headerPosition) && headerPosition - 1 >= 0) {
                        headerPosition--;
                    }
                    if (!headerAdapter.isEmpty()) {
                        long headerId = headerAdapter.getItemId2(headerPosition);
                        // A value of -1 means there is no header id, so no header is built and
                        // nothing is drawn in this pass.
                        if (headerId != -1L) {
                            View cachedHeader = (View) headerViews.get(headerId);
                            if (cachedHeader == null) {
                                if (!headerAdapter.isEmpty()) {
                                    RecyclerView.ViewHolder holder = headerAdapter.onCreateHeaderViewHolder(parent);
                                    headerAdapter.onBindHeaderViewHolder(holder, headerPosition);
                                    currentHeader = holder.itemView;
                                    if (currentHeader.getLayoutParams() == null) {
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
                                    // Only newly built views are cached, keyed by the
                                    // header-position id rather than the first lookup's id.
                                    headerViews.put(headerId, currentHeader);
                                }
                            } else {
                                currentHeader = cachedHeader;
                            }
                        }
                    }
                }
            }else {
                return;
            }
        }else{
            id = (int) stickyAdapter.getItemId2(topChildPosition);
            currentHeader = topChild;
        }

        if(!stickyAdapter.isEmpty() && currentHeader!=null){
        // A value of -1 marks that the canvas was not saved, so a restore happens only after a
        // translate.
        int saveCount = -1;
        // Scans children after the first for the next section's header.
        for (int i = 1; i < parent.getChildCount(); i++) {
            if(!stickyAdapter.isEmpty() ){
                View child = parent.getChildAt(i);
                final int childAdapterPosition = parent.getChildAdapterPosition(child);
                if(stickyAdapter.isHeader(childAdapterPosition)){
                    int headerPosition = stickyAdapter.getHeaderPosition(childAdapterPosition);
                    long idc = stickyAdapter.getItemId2(headerPosition);
                    if(id == idc){
                        continue;
                    }
                    // The offset moves the threshold: with offset 10, a header at top -5 counts as
                    // 5, so it has not yet reached the top. With height 60 and a value of 40, the
                    // pinned header shifts up by 20.
                    float previewChildTop = offset + (int)child.getTop();
                    if (previewChildTop <= 0) {
                        // The incoming header is drawn in place of the pinned one.
                        child.draw(c);
                        return;
                    } else if (previewChildTop <= currentHeader.getHeight()) {
                        saveCount = c.save();
                        c.translate(0, previewChildTop-currentHeader.getHeight());
                    }
                    break;
                }
            }else{
                return;
            }
        }

            if(!stickyAdapter.isEmpty()){
                currentHeader.draw(c);
            }
            if (saveCount != -1) {
                c.restoreToCount(saveCount);
            }

        }
    }
}
