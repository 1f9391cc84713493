/*
 * Card row with an icon and title in the regular icon typeface. It remembers the bound groupId
 * and, when given a controller, makes the whole row clickable through a ClickHandler of kind 5.
 * Not final, so GuidePlainRow and GuideRateRow extend it; GuideRateRow overrides bind and calls
 * this one first.
 */
package app.guide.list;

import android.view.View;
import android.widget.TextView;

import app.action.GeofenceDialogController;
import app.ui.map.ClickHandler;
import app.util.FontUtils;

import com.ceag.app.R;

import app.guide.model.GuideRowData;

public /* not final */ class GuideTextRow extends GuideCardHolder {

    // --- fields ---

    public final TextView title;
    public final TextView icon;

    public int groupId;

    // --- constructors ---

    public GuideTextRow(View itemView, GeofenceDialogController controller) {
        super(itemView);

        this.title = (TextView) itemView.findViewById(R.id.guideRowTitleTV);
        this.icon = itemView.findViewById(R.id.guideRowIconTV);
        this.icon.setTypeface(FontUtils.getIconTypeface(this.itemView.getContext()));
        this.icon.setBackgroundColor(0);

        // Rows built with a null controller get no click listener.
        if (controller != null) {
            itemView.setOnClickListener(new ClickHandler(this, controller, 5));
        }
    }

    // --- binding ---

    @Override
    public void bind(GuideRowData data) {
        super.bind(data);

        this.groupId = data.groupId;
        this.icon.setText(data.iconText);
        this.icon.setTextColor(data.iconColor);
        this.title.setText(data.title);
    }

}
