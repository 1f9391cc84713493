package app.rows;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ceag.app.R;

import app.list.Identifiable;
import app.list.ItemContext;
import app.ui.holder.ClickableViewHolder;
import geofence.GeofenceItem;

/**
 * A row of the geofence settings: a watched subject's name and whether its places notify. A tap
 * on the row turns the subject's alert on or off, shows it on the check, then hands the item to
 * the list's ItemContext, which stores the new state (as the geofence switch row's click does,
 * MultiActionClickListener action 8). kind is the row's kind (1: a subject).
 */
public final class SettingsRowHolder extends ClickableViewHolder {
    public final int kind;
    public final TextView nameView;
    public final CheckBox checkBox;

    public SettingsRowHolder(int kind, View view, ItemContext context) {
        super(view);
        this.kind = kind;
        nameView = view.findViewById(R.id.itemName);
        checkBox = view.findViewById(R.id.itemCB);
        view.setOnClickListener(v -> {
            GeofenceItem geofenceItem = (GeofenceItem) item;
            checkBox.setChecked(geofenceItem.active ^= true);
            context.onItemClicked(geofenceItem);
        });
    }

    @Override
    public void setItem(Identifiable item) {
        super.setItem(item);
        GeofenceItem geofenceItem = (GeofenceItem) item;
        nameView.setText(geofenceItem.title);
        checkBox.setChecked(geofenceItem.active);
    }
}
