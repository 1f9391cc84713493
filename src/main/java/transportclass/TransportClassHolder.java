package transportclass;

import android.view.View;
import android.widget.TextView;

import app.list.ItemContext;
import app.transport.TransportClassNames;
import app.ui.holder.ClickableViewHolder;

import com.ceag.app.R;

/**
 * A travel class to pick (economy, business ...), shown by its display name; a tap hands it to the
 * list's ItemContext.
 */
public final class TransportClassHolder extends ClickableViewHolder {
    public final TextView nameView;

    public TransportClassHolder(View view, ItemContext itemContext) {
        super(view, itemContext);
        this.nameView = view.findViewById(R.id.itemBtn1);
    }

    public void bindClassNames(TransportClassNames classNames) {
        this.item = classNames;
        this.nameView.setText(TransportClassNames.getDisplayName(this.nameView.getContext(), classNames.name));
    }
}
