package app.ui.subject;

import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;

import app.list.Identifiable;
import app.list.ItemContext;
import app.poi2.GuideItem2;
import app.ui.holder.ClickableViewHolder;
import app.util.FontUtils;

/**
 * A row of the subject dialogs: the subject's symbol on its main colour, then its name. A click
 * hands the subject to the dialog's ItemContext.
 */
public final class SubjectHolder extends ClickableViewHolder {

	public final TextView iconView, nameView;

	public SubjectHolder(View itemView, ItemContext adapter) {
		super(itemView, adapter);
		iconView = itemView.findViewById(R.id.iconITV);
		nameView = itemView.findViewById(R.id.itemBtn1);
		iconView.setTypeface(FontUtils.getIconFont(itemView.getContext()));
	}

	@Override
	public final void setItem(Identifiable data) {
		final GuideItem2 subject = (GuideItem2) data;
		this.item = subject;
		iconView.setText(subject.symbol);
		// The dialogs keep the subject's main colour in section and the symbol's colour in color.
		iconView.setBackgroundColor(subject.section);
		iconView.setTextColor(subject.color);
		nameView.setText(subject.title);
	}
}
