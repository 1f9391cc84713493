/*
 * Full-width section header row for a staggered grid, showing a text label in the top bar's
 * background and text colors.
 */
package app.poi.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

public final class SeparatorViewHolder extends RecyclerView.ViewHolder  {

	public final TextView separatorView;

	public SeparatorViewHolder(View itemView)
	{
		super(itemView);
		// The layout must contain separatorLL as a TextView, because it is styled here without a
		// null check.
		this.separatorView = itemView.findViewById( R.id.separatorLL );
		final Context context = itemView.getContext();
		this.separatorView.setBackgroundColor(ContextCompat.getColor(context, R.color.topBarBkgColor));
		this.separatorView.setTextColor(ContextCompat.getColor(context, R.color.topBarTextIconColor));

		// Same full-span setup as FullSpanViewHolder: new params replace the item's own, so the
		// row spans every column at parent width with wrapped height.
		StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setFullSpan(true);
		itemView.setLayoutParams(layoutParams);


	}
}
