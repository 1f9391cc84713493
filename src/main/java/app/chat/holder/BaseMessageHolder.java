/*
 * Base list row for a chat message. setItem casts the generic item to ChatMessage and calls bind,
 * which stores the item and shows or hides the date label. Subclasses extend bind to fill their
 * own views.
 */
package app.chat.holder;

import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;

import app.list.Identifiable;

import app.model4.ChatMessage;

import app.ui.holder.ClickableViewHolder;

public abstract class BaseMessageHolder extends ClickableViewHolder {
    public final TextView dateView;

    public BaseMessageHolder(View view) {
        super(view);
        dateView = view.findViewById(R.id.dateMsg);
    }

    @Override
    public void setItem (final Identifiable item) {
        final ChatMessage message = (ChatMessage) item;
        bind(message);
    }

    /**
     * Subclasses call this first, so item is set before their own binding reads it.
     */
    public void bind(ChatMessage item) {
        this.item = item;
        if (item.hidden) {
            dateView.setVisibility(View.GONE);
        } else {
            AppUtils.setTextOrHide(dateView, item.timeText);
        }
    }
}
