/*
 * A two-label toggle view that inflates a layout with an "on" and an "off" TextView, keeps a
 * checked flag, and recolors the labels when the flag or the enabled state changes. setChecked and
 * setEnabled both go through updateColors, which also calls the registered ToggleListener, so the
 * listener fires on every recolor, not only after a tap. In edit mode nothing is inflated, so both
 * label fields stay null.
 */
package com.velbevik.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imagemenu.ToggleListener;
import androidx.core.content.ContextCompat;

import com.ceag.app.R;

public class SwitchTemperatureUnitButton extends LinearLayout {
    public TextView textOnView;
    public TextView textOffView;


    public boolean checked = false;
    public ToggleListener onCheckedChangeListener;


    public SwitchTemperatureUnitButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this guard the layout editor preview would inflate and look up views. The label
        // fields stay null there, which is why updateColors checks edit mode again.
        if (!isInEditMode()) {
            LayoutInflater.from(getContext()).inflate(R.layout.weather_switch_unit_layout, this, true);
            this.textOnView = findViewById(R.id.switchToCelsiusTV);
            this.textOffView = findViewById(R.id.switchToFahrenheitTV);
            setOnClickListener(new app.dialog.ClickHandler(this, 13));
            // performClick runs the click listener registered just above, so it fires once during
            // construction. setChecked(false) then sets the starting colors.
            performClick();
            setChecked(false);
        }
    }

    public final void updateColors() {
        if (isInEditMode()) {
            return;
        }
        // Disabled takes priority over checked: both labels turn light grey whatever the flag
        // holds.
        if (!isEnabled()) {
            textOnView.setTextColor(ContextCompat.getColor(getContext(), R.color.ultraLightGreyColor));
            textOffView.setTextColor(ContextCompat.getColor(getContext(), R.color.ultraLightGreyColor));
        } else if (checked) {
            textOnView.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable._txt_icon_dark_gray_color));
            textOffView.setTextColor(ContextCompat.getColor(getContext(), R.color.ultraLightGreyColor));
        } else {
            textOffView.setTextColor(ContextCompat.getColorStateList(getContext(), R.drawable._txt_icon_dark_gray_color));
            textOnView.setTextColor(ContextCompat.getColor(getContext(), R.color.ultraLightGreyColor));
        }
        textOffView.invalidate();
        textOnView.invalidate();
        invalidate();
        requestLayout();
        forceLayout();
        // The listener gets null as its view argument and the current checked value. A listener
        // set after construction is first called at the next setChecked or setEnabled.
        if (onCheckedChangeListener != null) {
            try {
                onCheckedChangeListener.onCheckedChanged(null, checked);
            } catch (Exception e) {
            }
        }
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
        updateColors();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateColors();
    }

    /**
     * Storing the listener does not call it.
     */
    public void setOnCheckedChangeListener(ToggleListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * New text can change the label's width, so a layout pass is requested as well as a redraw.
     */
    public void setTextOff(String textOff) {
        this.textOffView.setText(textOff);
        textOffView.invalidate();
        textOnView.invalidate();
        invalidate();
        requestLayout();
        forceLayout();
    }

    public void setTextOn(String textOn) {
        this.textOnView.setText(textOn);
        textOffView.invalidate();
        textOnView.invalidate();
        invalidate();
        requestLayout();
        forceLayout();
    }
}
