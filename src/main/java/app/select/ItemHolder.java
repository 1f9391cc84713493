/*
 * Binds a selectable row in one of two modes fixed by the constructor: mode 0 for generic list
 * items with selection callbacks, mode 1 for currencies with an item context and a dark grey
 * label. The two constructors look up the check toggle under different view ids. setItem branches
 * on the mode, casts the item to the matching type, sets the label and shows the check toggle only
 * for selected items.
 */
package app.select;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ceag.app.R;

import app.poi2.Currency2;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;
import androidx.core.content.ContextCompat;
import app.sql.SqlFormat;
import app.list.ItemDiffBase;
import list.ListItemDiff;
import app.list.Identifiable;
import app.list.ItemContext;
import selection.SelectionCallbacks;

public final class ItemHolder extends ClickableViewHolder {

	public final int viewType;
	public final TextView itemButton;
	public final ToggleButton checkToggle;

	public ItemHolder(View itemView, SelectionCallbacks itemCallbacks) {
		super(itemView, itemCallbacks);
		viewType = 0;
		itemButton = itemView.findViewById(R.id.itemBtn1);
		checkToggle = itemView.findViewById(R.id.checkVisitIV);
	}

	public ItemHolder(View itemView, ItemContext itemCallbacks) {
		super(itemView, itemCallbacks);
		viewType = 1;
		itemButton = itemView.findViewById(R.id.itemBtn1);
		itemButton.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.darkGreyColor));
		checkToggle = itemView.findViewById(R.id.checkItemToggle);
	}

	@Override
	public final void setItem(Identifiable anyItem) {
		switch (viewType) {
			case 0:
				final ItemDiffBase lItem = (ListItemDiff) anyItem;
				item = lItem;
				final String title = lItem.title;
				itemButton.setText(title);
				// In mode 0 the label is enabled only while the item is selected.
				itemButton.setEnabled(lItem.selected);

				checkToggle.setChecked(lItem.selected);
				// INVISIBLE rather than GONE keeps the toggle's space, so labels stay aligned
				// whether or not an item is selected.
				checkToggle.setVisibility(lItem.selected ? View.VISIBLE : View.INVISIBLE);
				break;
			// Any mode other than 0 is treated as a currency, so an item of another type fails at
			// the cast.
			default:
				final Currency2 cItem = (Currency2) anyItem;
				item = cItem;

				// "longName - name (symbol)", the symbol part only when present
				final String value = SqlFormat.concat(cItem.longName, " - ", cItem.name, AppUtils.isBlank(cItem.symbol) ? "" : android.support.v4.media.StringHelpers.appendText(new StringBuilder(" ("), cItem.symbol, ")"));
				itemButton.setText(value);

				checkToggle.setChecked(cItem.selected);
				checkToggle.setVisibility(cItem.selected ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
