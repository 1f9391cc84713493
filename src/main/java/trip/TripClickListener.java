package trip;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.util.AppUtils;

import com.velbevik.view.travel.segment.TripCreateFragment;

/**
 * The trip form's clicks: kind 0 is the back button, which closes the form's dialog; kind 1 the
 * name field's clear button; any other kind a tap on the name field, which takes the keyboard.
 */
public final class TripClickListener implements View.OnClickListener {
    public final TripCreateFragment fragment;
    public final int kind;

    public TripClickListener(TripCreateFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                Fragment parent = fragment.getParentFragment();
                if (parent instanceof DialogFragment) {
                    ((DialogFragment) parent).dismissAllowingStateLoss();
                }
                return;
            }
            case 1:
                fragment.travelNameField.clear();
                return;
            default:
                AppUtils.focusEditText(fragment.travelNameField.getEditText());
        }
    }
}
