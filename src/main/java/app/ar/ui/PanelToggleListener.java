/*
 * Handles clicks on the AR overlay. Mode 0 closes both panels and resets
 * ItemRegistry.selectedIndex to -1, while any other mode flips panelView between VISIBLE and GONE
 * and leaves bottomPanel alone.
 */
package app.ar.ui;

import android.view.View;

import app.ui.util.ItemRegistry;

public final class PanelToggleListener implements View.OnClickListener {
    public final int mode;
    public final ArOverlayViews panel;

    public PanelToggleListener(ArOverlayViews panel, int mode) {
        this.mode = mode;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ArOverlayViews overlays = this.panel;
                overlays.panelView.setVisibility(View.GONE);
                ItemRegistry.selectedIndex = -1;
                overlays.bottomPanel.setVisibility(View.GONE);
                return;
            }
            default: {
                ArOverlayViews overlays = this.panel;
                // A view that is INVISIBLE counts as hidden here and becomes VISIBLE.
                if (overlays.panelView.getVisibility() == View.VISIBLE) {
                    overlays.panelView.setVisibility(View.GONE);
                } else {
                    overlays.panelView.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
