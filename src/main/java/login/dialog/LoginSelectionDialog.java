/*
 * Full-screen dialog that hosts LoginSelectionFragment and relays the mode it picks. showDialog
 * dismisses any earlier instance under the same tag, then stores the mode and session id as
 * arguments, and onViewCreated hands those arguments to the child fragment. When onModeSelected is
 * called, the choice goes to the parent fragment if it implements LoginSelectionListener,
 * otherwise to the activity if it does, and the dialog dismisses itself either way.
 */
package login.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

/**
 * Prompts user to either sign up via email or log in
 */
public class LoginSelectionDialog extends DialogFragmentBase implements LoginSelectionListener {

    public static void showDialog(int sessionId, int selectedMode, FragmentManager parentFragmentManager) {
        // The tag is the class's toString, so one instance of this dialog type is tracked per
        // fragment manager.
        String TAG = LoginSelectionDialog.class.toString();
        //if a previous dialog is showing with the same tag, dismiss it first
        DialogFragmentBase.dismissByTag(parentFragmentManager, TAG);

        LoginSelectionDialog dialog = new LoginSelectionDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        // These key names must match the ones LoginSelectionFragment.onCreate reads; a missing key
        // there falls back to -1.
        args.putInt("MODE_KEY", selectedMode);
        args.putInt("facebook-session", sessionId);
        dialog.setArguments(args);
        dialog.show(parentFragmentManager, TAG);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_selection_dialog, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager childFm = getChildFragmentManager();
        // After a configuration change the child manager restores the fragment on its own, so
        // adding another here would stack a second copy in the container.
        if (childFm.findFragmentById(R.id.default_container_fragment) != null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction ft = childFm.beginTransaction();
        Fragment f = new LoginSelectionFragment();
        // The dialog's own arguments are passed down, so the child sees MODE_KEY and
        // facebook-session unchanged.
        f.setArguments(getArguments());
        // add the selection fragment to the container and commit
        ft.add(R.id.default_container_fragment, f, null);
        ft.commit();
    }

    @Override
    public final void onModeSelected(int sessionId, int selectedMode) {
        if (getParentFragment() instanceof LoginSelectionListener) {
            ((LoginSelectionListener) getParentFragment()).onModeSelected(sessionId, selectedMode);
        } else if (getActivity() instanceof LoginSelectionListener) {
            ((LoginSelectionListener) getActivity()).onModeSelected(sessionId, selectedMode);
        }
        // Dismissal happens even when no parent fragment or activity implements the listener, so
        // the selection is then dropped.
        dismiss();
    }
}
