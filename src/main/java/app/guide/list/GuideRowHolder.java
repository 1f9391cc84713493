package app.guide.list;

import android.view.View;
import android.widget.TextView;

import app.action.GeofenceDialogController;
import app.ui.map.ClickHandler;
import app.util.FontUtils;

import com.ceag.app.R;

import app.guide.model.GuideRowData;

/**
 * A row of an article category, article list or article: a tap opens it by its type and id.
 */
public final class GuideRowHolder extends GuideCardHolder {

    public final TextView titleView;
    public final TextView iconView;

    public int itemId;
    public String type;

    public GuideRowHolder(View itemView, GeofenceDialogController controller) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.guideRowTitleTV);
        this.iconView = itemView.findViewById(R.id.guideRowIconTV);
        this.iconView.setTypeface(FontUtils.getIconTypeface(itemView.getContext()));
        this.iconView.setBackgroundColor(0);
        itemView.setOnClickListener(new ClickHandler(this, controller, 6));
    }

    @Override
    public void bind(GuideRowData data) {
        super.bind(data);
        this.itemId = data.groupId;
        this.type = data.type;
        this.iconView.setText(data.iconText);
        this.iconView.setTextColor(data.iconColor);
        this.titleView.setText(data.title);
    }
}
