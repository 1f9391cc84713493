package app.guide.list;

import android.view.View;
import android.widget.TextView;

import app.action.GeofenceDialogController;
import app.ui.map.ClickHandler;
import app.util.FontUtils;

import com.ceag.app.R;

import app.guide.model.GuideRowData;

/**
 * A row of one of the guide's own screens (the QR code scanner, the filtered subjects, my trip,
 * the safety map): a tap runs the action of its fixed id.
 */
public final class GuideRowHolder2 extends GuideCardHolder {

    public final TextView titleView;
    public final TextView iconView;

    public int actionId;

    public GuideRowHolder2(View itemView, GeofenceDialogController controller) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.guideRowTitleTV);
        this.iconView = itemView.findViewById(R.id.guideRowIconTV);
        this.iconView.setTypeface(FontUtils.getIconTypeface(itemView.getContext()));
        this.iconView.setBackgroundColor(0);
        itemView.setOnClickListener(new ClickHandler(this, controller, 7));
    }

    @Override
    public void bind(GuideRowData data) {
        super.bind(data);
        this.actionId = data.fixedSubjectId;
        this.iconView.setText(data.iconText);
        this.iconView.setTextColor(data.iconColor);
        this.titleView.setText(data.title);
    }
}
