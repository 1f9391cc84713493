/*
 * Card row that shows an icon and a title, and attaches a kind 1 GuideRowTask to its waiting
 * button. That task reads this holder's groupId to find and prepare an epub article, then shows it
 * through the controller's fragment.
 */
package app.guide.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.action.GeofenceDialogController;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import app.guide.model.GuideRowData;

public final class GuideIconRow extends GuideCardHolder {

    // --- fields ---

    public final TextView title;
    public final TextView icon;

    /**
     * Overwritten on every bind; the kind 1 task reads it from the holder, so it uses whichever
     * row was bound last.
     */
    public int groupId;

    // --- constructors ---

    public GuideIconRow(View itemView, GeofenceDialogController controller) {
        super(itemView);

        this.title = itemView.findViewById(R.id.guideRowTitleTV);
        this.icon = itemView.findViewById(R.id.guideRowIconTV);
        // Uses the alternate icon typeface, where GuideTextRow uses the regular one; color 0 makes
        // the icon background fully transparent.
        this.icon.setTypeface(FontUtils.getAlternateIconTypeface(this.itemView.getContext()));
        this.icon.setBackgroundColor(0);

        Context context = itemView.getContext();
        WaitingButton wb = itemView.findViewById(R.id.viewWaitingButton);
        // The task keeps this holder rather than the data, so it sees the groupId current when it
        // runs.
        wb.setWaitingTask(new GuideRowTask(this, context, controller, 1));
    }

    // --- binding ---

    @Override
    public final void bind(GuideRowData data) {
        super.bind(data);

        this.groupId = data.groupId;

        this.icon.setText(data.iconText);
        this.icon.setTextColor(data.iconColor);
        this.title.setText(data.title);
    }

}
