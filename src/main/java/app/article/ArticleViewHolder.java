/*
 * Shows an article in a clickable list row: the constructor hides the row's icon and keeps the
 * title view, and setItem stores the item and writes its title into that view.
 */
package app.article;

import android.view.View;
import android.widget.TextView;

import com.ceag.app.R;

import app.list.ItemContext;
import app.list.Identifiable;

import app.ui.holder.ClickableViewHolder;

public final class ArticleViewHolder extends ClickableViewHolder {

    public final TextView titleView;

    public ArticleViewHolder(View itemView, ItemContext itemContext) {
        super(itemView, itemContext);

        itemView.findViewById(R.id.itemIconIV).setVisibility(View.GONE);
        titleView = itemView.findViewById(R.id.itemTitleTV);
    }

    @Override
    public void setItem(Identifiable item) {
        // Any item that is not an ArticleItem throws ClassCastException here.
        final var articleItem = (ArticleItem) item;
        this.item = articleItem;

        final var title = articleItem.title;
        titleView.setText(title);
    }
}
