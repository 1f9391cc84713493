package app.guide.list;

import android.view.View;

import app.action.GeofenceDialogController;
import app.dialogs.PreviewPopupDialog;

/**
 * A tap on the premium guide row: a preview guide offers its upgrade.
 */
public final class UpgradeRowClickListener implements View.OnClickListener {

    public final GeofenceDialogController controller;
    public final int kind;

    public UpgradeRowClickListener(GeofenceDialogController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (controller != null) {
            PreviewPopupDialog.showPreviewIfNeeded(controller.fragment);
        }
    }
}
