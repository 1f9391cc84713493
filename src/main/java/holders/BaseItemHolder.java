package holders;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.list.Identifiable;
import app.list.ItemContext;
import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;

import subjects.SubjectItem;

/**
 * A subject row: its title and translation, in the default colour or the highlight colour of the
 * subjects that stand out. Binding an item hands it to bind.
 */
public abstract class BaseItemHolder extends ClickableViewHolder {

    public final TextView titleView;
    public final TextView translationView;
    public final int defaultColor;
    public final int highlightColor;

    public BaseItemHolder(View itemView, ItemContext context) {
        super(itemView, context);
        titleView = itemView.findViewById(R.id.titleTV);
        translationView = itemView.findViewById(R.id.contentTV);
        defaultColor = ContextCompat.getColor(itemView.getContext(), R.color.darkGreyColor);
        highlightColor = ContextCompat.getColor(itemView.getContext(), R.color.mainColor);
    }

    @Override
    public void setItem(Identifiable item) {
        super.setItem(item);
        bind(item);
    }

    public abstract void bind(Identifiable item);

    /**
     * A chosen subject's row shows as selected.
     */
    public void bindSubject(SubjectItem item) {
        itemView.setSelected(item.selected);
    }
}
