/*
 * Holds the state and views of a floating action button menu: a main button, a set of sub-buttons
 * and a dimming overlay. The constructor loads animations and tints and attaches ClickHandler
 * instances, which open the menu themselves and call collapse to close it, with expanded recording
 * which state is shown. Sub-buttons come in through addSubButtons, and the public callback,
 * showLabel and singleActionMode fields are read on each click. release drops the view, animation
 * and tint references, after which the menu can't be used again.
 */
package app.imagemenu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.core.content.ContextCompat;

import trip.ui.FabClickListener;

public final class FabMenu {
    public Animation closeAnimation;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public boolean expanded = false;
    public TextView iconText;
    public View overlay;
    public CharSequence originalIconText;
    public Animation openAnimation;
    public View mainLayout;
    public ColorStateList activeTint;
    public FabMenuCallback callback;
    public boolean showLabel;
    public Animation rotateClockAnimation;
    public Animation rotateAntiClockAnimation;
    public boolean singleActionMode;
    public FloatingActionButton mainFab;
    public ColorStateList normalTint;
    /**
     * Sub-button views keyed by view id; index-based loops walk them in ascending id order.
     */
    public SparseArray subButtons = new SparseArray();

    public FabMenu(View overlay, View mainContainer, Context context) {

        openAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_open);
        closeAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_close);
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        rotateClockAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_clock);
        rotateAntiClockAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_rotate_anticlock);
        // normalTint is applied while the menu is open and activeTint while it is closed.
        normalTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.lightGreyColor));
        activeTint = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.buttonMainColor));
        this.overlay = overlay;
        this.overlay.setVisibility(View.GONE);
        overlay.setOnClickListener(
                new ClickHandler(
                        this,
                        0
                )
        );

        mainLayout = mainContainer.findViewById(R.id.mainFABLL);
        FloatingActionButton fab = mainContainer.findViewById(R.id.fab);
        mainFab = fab;
        fab.setOnClickListener(
                new ClickHandler(
                        this,
                        2
                )
        );
        iconText = mainContainer.findViewById(R.id.fabIconTV);
        // Kept so collapse can restore the label that ClickHandler replaces when showLabel is on.
        originalIconText = iconText.getText();
    }

    /**
     * collapse doesn't check expanded, so callers that care check it first; sub-buttons are made
     * unclickable here, but their visibility is left unchanged.
     */
    public final void collapse() {

        mainFab.setBackgroundTintList(activeTint);
        if (showLabel) {
            iconText.setText(originalIconText);
        }
        iconText.startAnimation(rotateClockAnimation);
        overlay.setVisibility(View.GONE);
        overlay.startAnimation(fadeOutAnimation);
        for (int i = 0; i < subButtons.size(); i++) {
            View subButton = (View) subButtons.valueAt(i);
            subButton.startAnimation(closeAnimation);
            subButton.setClickable(false);
        }
        expanded = false;
        FabMenuCallback imageMenuCallback = callback;
        if (imageMenuCallback instanceof FabClickListener) {
            FabClickListener adapter = (FabClickListener) imageMenuCallback;
            ViewGroup viewGroup = (ViewGroup) adapter.controller.binding.container;
            viewGroup.setElevation(
                    (int) AppUtils.dpToPx(3, viewGroup.getResources().getDisplayMetrics())
            );
        }
    }

    /**
     * Nulls the fields so the menu no longer references views or context-loaded animations;
     * expanded and the flags keep their values, and collapse, setMenuVisibility and addSubButtons
     * would fail on the cleared references.
     */
    public final void release() {

        originalIconText = null;
        openAnimation = null;
        closeAnimation = null;
        mainLayout = null;
        callback = null;
        rotateClockAnimation = null;
        rotateAntiClockAnimation = null;
        fadeInAnimation = null;
        fadeOutAnimation = null;
        iconText = null;
        if (subButtons != null) {
            subButtons.clear();
            subButtons = null;
        }
        overlay = null;
        mainFab = null;
        normalTint = null;
        activeTint = null;
    }

    /**
     * Collapses first so an open overlay doesn't outlive a hidden menu; sub-buttons are set GONE
     * whatever visibility is passed, so showing the menu again shows only the main layout.
     */
    public final void setMenuVisibility(int visibility) {
        if (expanded) {
            collapse();
        }
        mainLayout.setVisibility(visibility);
        for (int i = 0; i < subButtons.size(); i++) {
            ((View) subButtons.valueAt(i)).setVisibility(View.GONE);
        }
    }

    public final void addSubButtons(View... buttons) {

        for (View button : buttons) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(
                    new ClickHandler(this, 1)
            );
            // put replaces an earlier button with the same id, so two views sharing an id,
            // including two with no id (-1), keep only the last one.
            subButtons.put(button.getId(), button);
        }
    }
}
