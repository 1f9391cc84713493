/*
 * View holder for a notification row. The constructor sets up the root WaitingButton, looks up the
 * message, date, icon, info and delete views, and wires the delete button to a ClickDispatcher.
 * key and item start null and are assigned from outside the constructor.
 */
package ui.spans;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ClickDispatcher;

import app.wrapper.TypedHolder;

import com.ceag.app.R;

import com.velbevik.view.component.police.WaitingButton;

import notifications.NotificationSource;

import alerts.NotificationMessage;

public final class WaitingViewHolder extends RecyclerView.ViewHolder {
    public String key;
    public NotificationMessage item;
    public final View deleteButton;
    public final TextView dateText;
    public final TextView iconText;
    public final TextView infoText;
    public final TextView msgText;

    public WaitingViewHolder(View view, NotificationSource notificationSource) {
        super(view);
        // The root view must be a WaitingButton, otherwise this cast throws; it is set not to hide
        // on search and is given a TypedHolder as its waiting task.
        WaitingButton waitingButton = (WaitingButton) view;
        waitingButton.setHideOnSearch(false);
        waitingButton.setWaitingTask(new TypedHolder(this, notificationSource, 3));
        this.msgText = view.findViewById(R.id.msg_txt_tv);
        this.dateText = view.findViewById(R.id.dateMsg);
        this.iconText = view.findViewById(R.id.defaultIcon);
        this.deleteButton = view.findViewById(R.id.deleteBtn);
        this.infoText = view.findViewById(R.id.infoMsgTV);
        this.deleteButton.setOnClickListener(new ClickDispatcher(this, 24));
        // The delete button starts hidden.
        this.deleteButton.setVisibility(View.GONE);
    }
}
