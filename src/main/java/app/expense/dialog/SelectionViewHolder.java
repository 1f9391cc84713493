/*
 * One row of the expense selection list. It shows the item's name and shows a check toggle only on
 * the active item. In mode 1 it also shows the item's symbol in an icon typeface. The mode is
 * fixed at construction, and it decides whether the icon view is looked up at all.
 */
package app.expense.dialog;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.expense.IdentifiedItem;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;
import app.util.FontUtils;

import com.ceag.app.R;

import app.list.Identifiable;
import app.list.ItemContext;

import androidx.core.content.ContextCompat;

public final class SelectionViewHolder extends ClickableViewHolder {
	public final int viewMode;
	public final ToggleButton checkToggle;
	public final TextView nameView;
	public final TextView symbolView;

	public SelectionViewHolder(int selectionMode, View itemView, ItemContext itemContext) {
		super(itemView, itemContext);
		this.viewMode = selectionMode;
		this.nameView = itemView.findViewById(R.id.itemBtn1);
		nameView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGreyColor));
		// Only the mode 1 layout carries the icon view, so in other modes symbolView is null;
		// setItem touches it only in mode 1.
		if (selectionMode == 1) {
			symbolView = (TextView) itemView.findViewById(R.id.iconITV);
			// The icon typeface makes the stored symbol text draw as a glyph.
			symbolView.setTypeface(FontUtils.getIconTypeface(itemView.getContext()));
		} else {
			symbolView = null;
		}
		this.checkToggle = itemView.findViewById(R.id.checkItemToggle);
	}

	@Override
	public final void setItem(Identifiable item) {
		IdentifiedItem identifiedItem = (IdentifiedItem) item;
		this.item = identifiedItem;
		nameView.setText(identifiedItem.code);
		boolean isActive = identifiedItem.active;
		this.checkToggle.setChecked(isActive);
		// INVISIBLE keeps the toggle's space, so the names line up whether or not a row is
		// checked.
		this.checkToggle.setVisibility(identifiedItem.active ? View.VISIBLE : View.INVISIBLE);

		if (viewMode == 1) {
			// A blank symbol hides the icon view with GONE, which also removes the space it took.
			if (!AppUtils.isBlank(identifiedItem.description)) {
				symbolView.setVisibility(View.VISIBLE);
				symbolView.setText(identifiedItem.description);
			} else {
				symbolView.setVisibility(View.GONE);
			}
		}
	}
}
