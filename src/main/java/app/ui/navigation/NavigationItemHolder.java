/*
 * Row view holder for a SelectableSubject. It shows the title in the icon text view, the subtitle
 * on a button, and a visit toggle, colouring all of them by selection state.
 */
package app.ui.navigation;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.list.Identifiable;
import app.list.ItemContext;
import app.subject.model.SelectableSubject;
import androidx.core.content.ContextCompat;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;

import com.ceag.app.R;

public final class NavigationItemHolder extends ClickableViewHolder {

	public final TextView iconView, itemButton;
	public final ToggleButton checkVisitToggle;
	public final int textColorDark, textColorLight;

	public NavigationItemHolder(View itemView, ItemContext adapter) {
		super(itemView, adapter);

		textColorDark = ContextCompat.getColor(itemView.getContext(), R.color.darkGreyColor);
		textColorLight = ContextCompat.getColor(itemView.getContext(), R.color.ultraLightGreyColor);
		iconView = itemView.findViewById(R.id.iconITV);
		itemButton = itemView.findViewById(R.id.itemBtn1);
		checkVisitToggle = itemView.findViewById(R.id.checkVisitIV);
	}

	@Override
	public final void setItem(Identifiable data) {
		final SelectableSubject item = (SelectableSubject) data;
		this.item = item;

		// A blank title hides the icon view with INVISIBLE, so it keeps its space and row layouts
		// stay aligned.
		if (!AppUtils.isBlank(item.title)) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setText(item.title);
			iconView.setBackgroundColor(Color.TRANSPARENT);
			// Selected rows use the item's own colour for the title and textColorDark for the
			// subtitle; unselected rows use textColorLight for both.
			iconView.setTextColor(item.selected ? item.color : textColorLight);
		} else {
			iconView.setVisibility(View.INVISIBLE);
		}

		itemButton.setText(item.subtitle);
		itemButton.setTextColor(item.selected ? textColorDark : textColorLight);

		final boolean checked = item.selected;
		// The toggle mirrors the selection and is visible only when checked.
		checkVisitToggle.setChecked(checked);
		checkVisitToggle.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
	}
}
