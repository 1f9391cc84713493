/*
 * Routes clicks from the floating action menu's views to FabMenu, choosing behavior by the role
 * number given at construction. FabMenu gives the overlay role 0, each sub-button role 1 and the
 * main button role 2, which falls into the default branch. The handler reads and writes FabMenu's
 * public fields directly, so subButtons and callback must be set up before clicks arrive.
 */
package app.imagemenu;

import android.view.View;
import android.view.ViewGroup;

import trip.ui.FabClickListener;

public final class ClickHandler implements View.OnClickListener {
    public final int role;
    public final FabMenu menu;

    public ClickHandler(FabMenu fabMenu, int index) {
        role = index;
        menu = fabMenu;
    }

    @Override
    public final void onClick(View view) {
        switch (role) {
            case 0:
                FabMenu fabMenu = menu;
                if (fabMenu.expanded) {
                    fabMenu.collapse();
                }
                break;
            case 1:
                menu.collapse();
                // Collapse runs first, so the callback sees the menu already closed when it
                // handles the sub-button.
                menu.callback.onClick(view);
                break;
            default:
                FabMenu menu = this.menu;
                if (menu.subButtons.size() == 0) {
                    menu.callback.onClick(view);
                } else if (menu.singleActionMode) {
                    menu.callback.onClick(
                            (View) menu.subButtons.valueAt(0)
                    );
                } else if (menu.expanded) {
                    menu.collapse();
                } else {
                    // Opening swaps to the normal tint, rotates the icon, fades in the overlay and
                    // shows every sub-button as clickable; collapse undoes each of these steps.
                    menu.mainFab.setBackgroundTintList(menu.normalTint);
                    if (menu.showLabel) {
                        menu.iconText.setText(":");
                        menu.iconText.startAnimation(
                                menu.rotateAntiClockAnimation
                        );
                    } else {
                        menu.iconText.startAnimation(
                                menu.rotateAntiClockAnimation
                        );
                    }
                    menu.overlay.startAnimation(menu.fadeInAnimation);
                    menu.overlay.setVisibility(View.VISIBLE);
                    for (int i = 0; i < menu.subButtons.size(); i++) {
                        View subButton = (View) menu.subButtons.valueAt(i);
                        subButton.setVisibility(View.VISIBLE);
                        subButton.startAnimation(menu.openAnimation);
                        subButton.setClickable(true);
                    }
                    FabMenuCallback imageMenuCallback = menu.callback;
                    if (imageMenuCallback instanceof FabClickListener) {
                        FabClickListener adapter = (FabClickListener) imageMenuCallback;
                        // The container's elevation drops to zero while the menu is open; collapse
                        // sets it back to 3 dp.
                        ViewGroup viewGroup = (ViewGroup) adapter.controller.binding.container;
                        viewGroup.setElevation(0.0f);
                    }
                    menu.expanded = true;
                }
        }
    }
}
