/*
 * GuideTextRow that also keeps the bound data's linkId in rate. GuideRowTask kind 0 reads rate to
 * look up a URL by that id.
 */
package app.guide.list;

import android.view.View;

import app.action.GeofenceDialogController;

import app.guide.model.GuideRowData;

public final class GuideRateRow extends GuideTextRow {

    // --- fields ---

    public int rate;

    // --- constructors ---

    public GuideRateRow(View itemView, GeofenceDialogController controller) {
        super(itemView, controller);
    }

    // --- binding ---

    @Override
    public final void bind(GuideRowData data) {
        super.bind(data);
        this.rate = data.linkId;
    }

}
