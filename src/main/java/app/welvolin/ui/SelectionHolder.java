package app.welvolin.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ceag.app.R;

import app.list.Identifiable;
import app.list.ItemContext;
import app.ui.holder.ClickableViewHolder;
import app.welvolin.WelvoLinItem;

/**
 * A row of the expense order choice: the field's name, checked when it is the order the list
 * shows now (selectedId, the field's text resource id) or the one the session keeps (sessionId).
 */
public final class SelectionHolder extends ClickableViewHolder {
    public final int sessionId;
    public final int selectedId;
    public final TextView nameView;
    public final ToggleButton checkToggle;

    public SelectionHolder(int sessionId, int selectedId, View itemView, ItemContext itemContext) {
        super(itemView, itemContext);
        this.sessionId = sessionId;
        this.selectedId = selectedId;
        this.nameView = itemView.findViewById(R.id.itemBtn1);
        this.checkToggle = itemView.findViewById(R.id.checkItemToggle);
    }

    @Override
    public final void setItem(Identifiable data) {
        WelvoLinItem item = (WelvoLinItem) data;
        this.item = item;
        int id = item.welvoLin.textResId;
        nameView.setText(id);
        boolean chosen = id == selectedId || id == sessionId;
        checkToggle.setChecked(chosen);
        // An unchosen row keeps the check's space, so the names stay aligned.
        checkToggle.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
    }
}
