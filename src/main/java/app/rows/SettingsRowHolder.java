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
 * on the row hands the item to the list's ItemContext. kind is the row's kind (1: a subject).
 */
public final class SettingsRowHolder extends ClickableViewHolder {
    public final int kind;
    public final TextView nameView;
    public final CheckBox checkBox;

    public SettingsRowHolder(int kind, View view, ItemContext context) {
        super(view, context);
        this.kind = kind;
        nameView = view.findViewById(R.id.itemName);
        checkBox = view.findViewById(R.id.itemCB);
    }

    @Override
    public void setItem(Identifiable item) {
        super.setItem(item);
        GeofenceItem geofenceItem = (GeofenceItem) item;
        nameView.setText(geofenceItem.title);
        checkBox.setChecked(geofenceItem.active);
    }
}
