/*
 * Binds a selectable list row to either a LabelItem or a SubjectItem, depending on the kind fixed
 * at construction. The constructor picks the text view and the normal color: kind 1 uses the whole
 * view as the text view with light grey, and every other kind hides the icon and uses the inner
 * button with dark grey. setItem stores the item and sets its text. Kind 0 rows get a text color,
 * and all other kinds get a background color.
 */
package app.journal3;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;

import app.list.Identifiable;
import app.list.ItemContext;

import androidx.core.content.ContextCompat;
import subjects.SubjectItem;
import app.ui.holder.ClickableViewHolder;

public final class ActionRowHolder extends ClickableViewHolder {

	public final TextView label;
	public final int normalColor;
	public final int kind;

	public ActionRowHolder(int theKind, View view, ItemContext itemContext) {
		super(view, itemContext);
		kind = theKind;
		switch (theKind) {
			case 1: {
				label = (TextView) view;
				normalColor = ContextCompat.getColor(view.getContext(), R.color.lightGreyColor);
				break;
			}
			default: {
				view.findViewById(R.id.iconITV).setVisibility(View.GONE);
				label = (TextView) view.findViewById(R.id.itemBtn1);
				normalColor = ContextCompat.getColor(view.getContext(), R.color.darkGreyColor);
			}
		}
	}

	@Override
	public final void setItem(Identifiable item) {
		switch (kind) {
			default: {
				SubjectItem subjectItem = (SubjectItem) (this.item = (SubjectItem) item);
				label.setText(subjectItem.symbol);
				// A selected subject shows its own color as the background; an unselected one
				// falls back to the normal grey chosen in the constructor.
				label.setBackgroundColor(subjectItem.selected ? subjectItem.color : normalColor);
				break;
			}
			case 0: {
				final LabelItem labelItem = (LabelItem) (this.item = (LabelItem) item);
				label.setText(labelItem.label);
				// Id 12 is DeleteTripDialog's delete-trip id, whose row gets the destructive
				// background in its createViewHolder, so white text is used there instead of the
				// grey.
				if (labelItem.id == 12) {
					//Destructive row
					label.setTextColor(Color.WHITE);
				} else {
					label.setTextColor(normalColor);
				}
			}
			break;
		}
	}
}
