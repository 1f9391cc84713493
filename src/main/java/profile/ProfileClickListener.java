/*
 * Handles taps for UserProfileFragment, with type choosing the action. Type 0, used for the login
 * button, opens the login choice dialog when the network check passes. Any other type, used for
 * the root view, asks a signed-in user to confirm logging out. The codes it passes, 54 for login
 * and R.string.Log_out_from_account for logout, are the ones UserProfileFragment checks when the
 * answers come back.
 */
package profile;

import android.view.View;

import pk.AppUtils;

import app.util.UserSession;

import com.ceag.app.R;

import app.dialogs.AlertDialogFragment;

import login.dialog.LoginSelectionDialog;

public final class ProfileClickListener implements View.OnClickListener {
    public final int type;
    public final UserProfileFragment fragment;

    public ProfileClickListener(UserProfileFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                UserProfileFragment fragment = this.fragment;
                if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fragment)) {
                    // UserProfileFragment.onModeSelected reacts to selection id 54 by reloading
                    // the login state.
                    LoginSelectionDialog.showDialog(54, 54, fragment.getChildFragmentManager());
                }
                return;
            }
            default: {
                UserProfileFragment fragment = this.fragment;
                // Signed-out users get no dialog; the tap is ignored.
                if (UserSession.isLoggedIn(fragment.getContext())) {
                    String logout = fragment.getString(R.string.Logout);
                    String cancel = fragment.getString(R.string.Cancel);
                    String message = fragment.getString(R.string.Log_out_from_account);
                    // The request code is the string resource id, which onNegativeBtnClick in
                    // UserProfileFragment compares against.
                    AlertDialogFragment.showNeutralDialog(R.string.Log_out_from_account, fragment.getChildFragmentManager(), logout, cancel, message);
                }
                return;
            }
        }
    }
}
