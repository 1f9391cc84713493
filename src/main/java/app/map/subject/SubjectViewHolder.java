/*
 * Binds a SubjectItem's title and translation into the row views and picks their text colors from
 * its dimmed and showOnMap flags.
 */
package app.map.subject;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import holders.BaseItemHolder;
import app.list.Identifiable;
import app.list.ItemContext;
import subjects.SubjectItem;

public final class SubjectViewHolder extends BaseItemHolder {

	public SubjectViewHolder(View itemView, ItemContext context) {
		super(itemView, context);
	}

	@Override
	public final void bind(Identifiable data) {
		// Data that is not a SubjectItem fails here with a ClassCastException.
		bindSubject((SubjectItem) data);
	}

	@Override
	public final void bindSubject(SubjectItem item) {
		super.bindSubject(item);
		String tit = item.title;
		titleView.setText(tit);
		String translation = item.translation;
		translationView.setText(translation);
		// Both branches below overwrite this color. The item color ends up on the title only when
		// dimmed and showOnMap are both true.
		titleView.setTextColor(item.color);
		if (item.dimmed) {
			titleView.setBackgroundColor(Color.TRANSPARENT);
			titleView.setTextColor(!item.showOnMap ? defaultColor : item.color);
			translationView.setTextColor(item.showOnMap ? highlightColor : defaultColor);
		} else {
			// Default Behavior (only one color)
			titleView.setBackgroundColor(Color.TRANSPARENT);
			titleView.setTextColor(defaultColor);
			translationView.setTextColor(defaultColor);
		}
	}
}
