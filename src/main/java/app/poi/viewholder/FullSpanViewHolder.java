/*
 * Holds no data and binds nothing. All of its work happens once, in the constructor, on the item
 * view.
 */
package app.poi.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Row that spans all columns of a staggered grid.
 */
public final class FullSpanViewHolder extends RecyclerView.ViewHolder {

	public FullSpanViewHolder(View itemView) {
		super(itemView);
		// New params replace the view's own, so any margins from XML are dropped. Width fills the
		// parent and height wraps the content.
		StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setFullSpan(true);
		itemView.setLayoutParams(layoutParams);

	}
}
