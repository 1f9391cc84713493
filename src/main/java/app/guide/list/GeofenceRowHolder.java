package app.guide.list;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.action.GeofenceDialogController;
import app.ui.map.ClickHandler;
import app.util.FontUtils;

import com.ceag.app.R;

import app.guide.model.GuideRowData;

/**
 * The row of the places' alerts: its switch shows whether they are on; a tap asks the controller
 * to turn them on (through its dialog) or off, and the switch keeps the stored state.
 */
public final class GeofenceRowHolder extends GuideCardHolder {

    public final TextView titleView;
    public final TextView iconView;
    public final CompoundButton toggle;

    public boolean enabled;

    public GeofenceRowHolder(View itemView, GeofenceDialogController controller) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.guideRowTitleTV);
        this.iconView = itemView.findViewById(R.id.guideRowIconTV);
        this.iconView.setTypeface(FontUtils.getIconTypeface(itemView.getContext()));
        this.iconView.setBackgroundColor(0);
        this.toggle = itemView.findViewById(R.id.geofenceSwitch);
        this.toggle.setOnClickListener(new ClickHandler(this, controller, 8));
    }

    @Override
    public void bind(GuideRowData data) {
        super.bind(data);
        this.enabled = data.checked;
        this.toggle.setChecked(data.checked);
        this.iconView.setText(data.iconText);
        this.iconView.setTextColor(data.iconColor);
        this.titleView.setText(data.title);
    }
}
