/*
 * Shows a dialog whose button and subtext use either the login/activate wording or the
 * logout/deactivate wording. The choice comes from a boolean argument that onCreate reads before
 * any view exists.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;

/**
 * Dialog for activating or deactivating B plus.
 */
public class BPlusDialogFragment extends DialogFragmentBase {

    /**
     * Set from the activate_bplus argument in onCreate, which runs before onViewCreated reads it
     * to pick the texts.
     */
    public boolean activateBPlus;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideDataUtils.addFragmentListener(this);
        activateBPlus = GuideDataUtils.getBooleanExtra(getArguments(), "activate_bplus");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.b_plus_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textViewBtn = view.findViewById(R.id.signUpBtn);
        TextView textViewSubtext = view.findViewById(R.id.signUpTextTV);

        // True shows the login wording; false shows the logout and deactivate wording.
        if (activateBPlus) {
            textViewBtn.setText(R.string.B_PLUS_Login);
            textViewSubtext.setText(R.string.Automatically_add_your_JTB_CWT_trips_to_B_Schedule);
        } else {
            textViewBtn.setText(R.string.B_PLUS_Logout);
            textViewSubtext.setText(R.string.Deactivate_B_Schedule);
        }
    }
}
