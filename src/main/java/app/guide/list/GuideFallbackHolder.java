package app.guide.list;

import android.view.View;
import android.widget.TextView;

import app.action.GeofenceDialogController;
import app.ui.map.ClickHandler;
import app.util.FontUtils;

import com.ceag.app.R;

import app.guide.model.GuideRowData;

/**
 * A subject row of the guide (places, coupons ...) and the row of any type without a holder of
 * its own: a tap opens the subject's place list, or checks a coupon subject.
 */
public final class GuideFallbackHolder extends GuideCardHolder {

    public final TextView titleView;
    public final TextView iconView;

    public int itemId;
    public String type;

    public GuideFallbackHolder(View itemView, GeofenceDialogController controller) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.guideRowTitleTV);
        this.iconView = itemView.findViewById(R.id.guideRowIconTV);
        this.iconView.setTypeface(FontUtils.getIconTypeface(itemView.getContext()));
        this.iconView.setBackgroundColor(0);
        itemView.setOnClickListener(new ClickHandler(this, controller, 9));
    }

    @Override
    public void bind(GuideRowData data) {
        super.bind(data);
        this.itemId = data.subjectId;
        this.type = data.type;
        this.iconView.setText(data.iconText);
        this.iconView.setTextColor(data.iconColor);
        this.titleView.setText(data.title);
    }
}
