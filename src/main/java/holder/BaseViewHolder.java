package holder;

import android.view.View;

import app.list.Identifiable;
import app.ui.holder.ClickableViewHolder;

/**
 * A list row that binds its own item: setting the item binds it.
 */
public abstract class BaseViewHolder extends ClickableViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setItem(Identifiable item) {
        bind(item);
    }

    public abstract void bind(Identifiable item);
}
