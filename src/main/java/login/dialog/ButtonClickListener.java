/*
 * Handles the three buttons of the login selection screen, choosing what to do by the action code
 * the fragment passes in. Action 0 closes the screen, either by dismissing a parent dialog or by
 * asking the activity to go back. Action 1 and any other code open RegisterDialog in the
 * fragment's child fragment manager, with a register mode derived from the fragment's current
 * mode.
 */
package login.dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.velbevik.view.BaseActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final LoginSelectionFragment fragment;

    public ButtonClickListener(LoginSelectionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LoginSelectionFragment fragment;
        switch(action) {
        case 0:
            fragment = this.fragment;
            Fragment parentFragment = fragment.getParentFragment();
            // When the screen is hosted in a dialog, dismissing that dialog closes the flow.
            // Otherwise the activity is cast to BaseActivity, which throws ClassCastException if
            // it is any other type.
            if (parentFragment instanceof DialogFragment) {
                ((DialogFragment)parentFragment).dismiss();
            } else {
                ((BaseActivity)fragment.getActivity()).backButton();
            }
            return;
        case 1:
            fragment = this.fragment;
            // Action 1 maps fragment mode 54 to 55 and 53 to 52. Every other mode, including -1
            // when the arguments lack a mode, maps to 49.
            if (fragment.mode == 54) {
                RegisterDialog.showDialog(55, fragment.getChildFragmentManager());
            } else if (fragment.mode == 53) {
                RegisterDialog.showDialog(52, fragment.getChildFragmentManager());
            } else {
                RegisterDialog.showDialog(49, fragment.getChildFragmentManager());
            }
            return;
        default:
            fragment = this.fragment;
            // Every other action maps mode 54 to 54, 53 to 51 and 47 to 48; any other mode opens
            // nothing.
            if (fragment.mode == 54) {
                RegisterDialog.showDialog(54, fragment.getChildFragmentManager());
            } else if (fragment.mode == 53) {
                RegisterDialog.showDialog(51, fragment.getChildFragmentManager());
            } else if (fragment.mode == 47) {
                RegisterDialog.showDialog(48, fragment.getChildFragmentManager());
            }
        }
    }
}
