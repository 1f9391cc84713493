/*
 * Login selection screen with a back button and two buttons that open RegisterDialog, wired to
 * ButtonClickListener with action codes 0, 1 and 2. mode and sessionId come from the arguments in
 * onCreate; the listeners read mode and onEmailSignUp reads sessionId. onEmailSignUp logs a
 * sign_up analytics event, reports the session and the given mode to the parent fragment or
 * activity that implements LoginSelectionListener, then closes the screen the same way the back
 * button does.
 */
package login.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.location2.BaseFragment;
import app.util.Analytics;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

public class LoginSelectionFragment extends BaseFragment implements EmailSignUpListener {
    public int mode;
    public int sessionId;

    @Override
    public final void onEmailSignUp(int mode) {
        Bundle params = new Bundle();
        params.putString("method", "email");
        Analytics.logEvent(this.getContext(), "sign_up", params);
        // The parent fragment takes precedence over the activity. If neither implements the
        // listener, the result is dropped but the screen still closes below.
        if (this.getParentFragment() instanceof LoginSelectionListener) {
            ((LoginSelectionListener)this.getParentFragment()).onModeSelected(this.sessionId, mode);
        } else if (this.getActivity() instanceof LoginSelectionListener) {
            ((LoginSelectionListener)this.getActivity()).onModeSelected(this.sessionId, mode);
        }
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof DialogFragment) {
            ((DialogFragment)parentFragment).dismiss();
        } else {
            ((BaseActivity)this.getActivity()).backButton();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        if (args != null) {
            // Both fields stay 0 when no arguments were set, and become -1 when arguments exist
            // but lack the key.
            this.mode = args.getInt("MODE_KEY", -1);
            this.sessionId = args.getInt("facebook-session", -1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login_selection_fragment, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View backBtn = view.findViewById(R.id.backBtn);
        // Codes 0, 1 and 2 select the back, join and login branches of ButtonClickListener.
        backBtn.setOnClickListener(new ButtonClickListener(this, 0));

        View registerBtn = view.findViewById(R.id.joinMtripBtn);
        registerBtn.setOnClickListener(new ButtonClickListener(this, 1));

        View loginBtn = view.findViewById(R.id.loginToMtripBtn);
        loginBtn.setOnClickListener(new ButtonClickListener(this, 2));
    }
}
