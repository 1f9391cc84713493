/*
 * Shows a square icon toggle whose glyph, text color and background follow the public checked
 * flag. Both constructors run init, which applies the look for the current flag. setChecked and
 * any handled click reapply it.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

public class AddRemoveButtonTextView extends IconTextView {

    public AddRemoveButtonTextView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        init();
    }

    public boolean checked = false;

    public AddRemoveButtonTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    @Override
    public final void init() {
        super.init();
        updateAppearance();
    }

    public void updateAppearance() {
        // Icon glyphs for the checked and unchecked states
        setText(checked? ":" : "k");
        // Clears the old background before the resource for the current state is set.
        setBackgroundDrawable(null);
        if (checked) {
            setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable._txt_icon_white_color));
            setBackgroundResource(R.drawable.guide_html_add_btn_bkg_stat);
        } else {
            setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable._txt_icon_button_main_color));
            setBackgroundResource(R.drawable.guide_html_remove_btn_bkg);
        }
    }

    @Override
    public final void onMeasure(final int n, final int n2) {
        super.onMeasure(n, n2);
        // Squares the view on its larger side, so a view measured at 40 by 56 ends up 56 by 56.
        final int n3 = Math.max(this.getMeasuredHeight(), this.getMeasuredWidth());
        this.setMeasuredDimension(n3, n3);
        this.setText(this.getText());
    }

    @Override
    public final boolean performClick() {
        boolean performClick = super.performClick();
        // A click never flips checked; the look is only redrawn when a listener handled the click.
        if (performClick) {
            updateAppearance();
        }
        return performClick;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateAppearance();
    }

}
