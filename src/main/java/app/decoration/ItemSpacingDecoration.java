/*
 * Gives each list item bottom spacing and, for the first item in some layout modes, top spacing,
 * while setting left and right to zero. Header rows of a StickyHeaderAdapter can be skipped
 * entirely.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

	public final boolean skipHeaders;
	public final int spacing;
    public final int layoutMode;
    public final int lastRowSpacing;
	

	
	public ItemSpacingDecoration(boolean skipHeaders, int layoutMode, int lastRowSpacing, int spacing) {
		this.skipHeaders = skipHeaders;
        this.layoutMode = layoutMode;
		this.lastRowSpacing = lastRowSpacing;
		this.spacing = spacing;
	}


	
	@Override
	public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
		int pos = parent.getChildAdapterPosition(view);
		// A view without an adapter position, such as one being removed, gets no offsets set here.
		if(pos==-1){
			return;
		}
		// Header skipping applies only when the attached adapter implements StickyHeaderAdapter.
		if (skipHeaders) {
			RecyclerView.Adapter adapt = parent.getAdapter();
			if(adapt instanceof StickyHeaderAdapter && ((StickyHeaderAdapter)adapt).isHeader(pos)){
				return;
			}
		}
        int spacing = this.spacing;
        // Spacing depends on the numeric layout mode code.
        if((5==layoutMode || 6==layoutMode) && pos == state.getItemCount()-1){
            out.bottom = 0;
        }else{
            // Under the last item (state.getItemCount() minus one), modes 33 to 35 use lastRowSpacing and
            // modes 5 and 6 use none.
            out.bottom = (33==layoutMode || 35==layoutMode || 34==layoutMode)  && pos==state.getItemCount()-1 ? lastRowSpacing : spacing;
        }
        out.left = 0;
        out.right = 0;
        // Only position 0 gets top spacing, and only when the mode is outside 3 to 6, 33 and 34;
        // mode 35 still gets it.
        if(pos == 0 && !(3==layoutMode || 4==layoutMode || 5==layoutMode || 6==layoutMode || 33==layoutMode || 34==layoutMode)){
             out.top = spacing;
        }else{
            out.top = 0;
        }
	}
}
