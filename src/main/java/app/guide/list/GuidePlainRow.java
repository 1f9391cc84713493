/*
 * GuideTextRow subtype adding nothing; it passes the view and controller straight to the parent.
 */
package app.guide.list;

import android.view.View;

import app.action.GeofenceDialogController;

public final class GuidePlainRow extends GuideTextRow {

    // --- constructors ---

    public GuidePlainRow(View itemView, GeofenceDialogController controller) {
        super(itemView, controller);
    }

}
