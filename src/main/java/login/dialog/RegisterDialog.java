/*
 * Full-screen dialog for email sign-up or sign-in, laid out by the mode passed to showDialog.
 * Modes 54 and 51 show a sign-in form filled with the stored account email and a forgot-password
 * button, and every other mode shows the sign-up form with first name and password confirmation.
 * The forgot-password click and the positive-button callback both check the email, require a
 * network connection and post an AccountTask with code 5 on the main thread. The
 * unconfirmed-account negative callback posts one with code 0 on the callback thread.
 */
package login.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import account2.AccountTask;
import app.ui.dispatch.TaggedHandler;
import app.ui.util.ClickDispatcher;

public class RegisterDialog extends DialogFragmentBase implements View.OnClickListener {

    public EditTextFrameLayout firstNameET;
    public EditTextFrameLayout emailET;
    public EditTextFrameLayout passwordET;
    public EditTextFrameLayout confirmPasswordET;
    public TextView registerButton;
    public int mode;


    /**
     * Only the mode is passed; unlike LoginSelectionDialog, no session id is stored.
     */
    public static void showDialog(int selectedMode, FragmentManager parentFragmentManager) {
        String TAG = RegisterDialog.class.toString();
        //if a previous dialog is showing with the same tag, dismiss it first
        DialogFragmentBase.dismissByTag(parentFragmentManager, TAG);

        RegisterDialog dialog = new RegisterDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putInt("MODE_KEY", selectedMode);
        dialog.setArguments(args);
        dialog.show(parentFragmentManager, TAG);
    }

    /**
     * Counts the characters in the field's current text. Six or more passes with no change, while
     * five, for example "abcde", sets an error built from the format string with 6 filled in and
     * returns false. The dialog is needed only to resolve that string.
     */
    public static boolean validatePassword(RegisterDialog d, EditTextFrameLayout et) {
        boolean valid = true;
        if (et.getText().length() < 6) {
            //min 6 characters
            int r = R.string.Please_enter_a_password_of_at_least_decimalValue__characters;
            String error = d.getString(r, new Object[] {Integer.valueOf(6)});
            et.setError(error);
            valid = false;
        }
        return valid;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_dialog, container, false);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = getContext();

        // Back is routed through ClickDispatcher with code 26, not this class's onClick, which
        // reacts only to forgotPwdBtn.
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 26));

        TextView pageTitle = view.findViewById(R.id.titleDescriptionTV);

        firstNameET = view.findViewById(R.id.firstNameET);
        emailET = (EditTextFrameLayout) view.findViewById(R.id.emailET);
        passwordET = view.findViewById(R.id.passwordET);
        passwordET.setHint(getString(R.string.Your_password));
        confirmPasswordET = view.findViewById(R.id.confirmPasswordET);

        View forgotPwdBtn = view.findViewById(R.id.forgotPwdBtn);
        // Hidden by default and made visible only by the two sign-in branches below; its click
        // listener is set in every mode.
        forgotPwdBtn.setVisibility(View.GONE);

        forgotPwdBtn.setOnClickListener(this);
        registerButton = view.findViewById(R.id.registerBtn);

        WaitingButton registerWaitingButton = view.findViewById(R.id.registerWaitingButton);
        TaggedHandler callback = new TaggedHandler(this, 1);
        // The TaggedHandler, tagged 1 and holding this dialog, is the task given to the waiting
        // button.
        registerWaitingButton.setWaitingTask(callback);

        // onCreate runs before onViewCreated, so mode already holds the argument value here. Mode
        // 54 shows emailET explicitly, while mode 51 keeps the layout's own visibility for it.
        if (mode == 54) {
            pageTitle.setText(R.string.Sign_In);
            registerButton.setText(R.string.Log_in);
            emailET.setVisibility(View.VISIBLE);
            String previousEmailAddress = UserSession.getInstance(this.getContext()).getAccount(context).email;
            emailET.setText(previousEmailAddress);
            forgotPwdBtn.setVisibility(View.VISIBLE);
        } else if (mode == 51) {
            registerButton.setText(R.string.Log_in);
            pageTitle.setText(R.string.Sign_In);
            String previousEmailAddress = UserSession.getInstance(this.getContext()).getAccount(context).email;
            emailET.setText(previousEmailAddress);
            forgotPwdBtn.setVisibility(View.VISIBLE);
        } else {
            registerButton.setText(R.string.Join);
            pageTitle.setText(R.string.Sign_Up);
            View firstNameGroup = view.findViewById(R.id.firstNameGroup);
            firstNameGroup.setVisibility(View.VISIBLE);

            View confirmPasswordGroup = view.findViewById(R.id.confirmPasswordGroup);
            confirmPasswordGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPositiveBtnClick(int positiveResId, String inputText, Object tag) {
        // Only calls whose id equals 56900 are handled; every other positive-button callback
        // returns at once.
        if (positiveResId != 56900) {
            return;
        }
        FragmentActivity activity;
        String email = inputText;
        boolean valid = AppUtils.isValidEmail(email);
        if (valid) {
            // A false result from the network helper ends the call without posting a task.
            if (!pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
                return;
            }
            activity = this.getActivity();
            // The task needs a live activity; if the activity is invalid, nothing is posted and no
            // message is shown.
            if (! GuideDataUtils.isActivityInvalid(activity)) {
                AccountTask t = new AccountTask(activity, email, 5);
                ExecutorHub.postOnMainThread(t);
            }
        } else {
            pk.AppUtils.showTitleDialog(R.string.Please_enter_a_valid_email, getActivity());
        }
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.forgotPwdBtn) {
            String email;
            // Both sign-in modes read emailET, the field they show. Outside mode 54, fewer than 2
            // characters shows the missing-info alert before any email check.
            if (this.mode == 54) {
                email = emailET.getText().toString();
            } else {
                email = emailET.getText().toString();
                if (email.length() < 2) {
                    int r = R.string.Please_enter_a_valid_email_address_associated_with_your_account_so_that_we_can_send_you_your_account_information;
                    pk.AppUtils.showMissingInfoDialog(r, getActivity());
                    return;
                }
            }
            // In mode 54, an empty or one-character field reaches this check directly and shows
            // the invalid-email title dialog rather than the missing-info one.
            boolean validEmail = AppUtils.isValidEmail(email);
            if (validEmail) {
                boolean networkIsOk = pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this);
                if (!networkIsOk) {
                    return;
                }

                FragmentActivity activity = getActivity();
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    // The same code-5 task and main-thread posting as in onPositiveBtnClick.
                    ExecutorHub.postOnMainThread(new AccountTask(activity, email, 5));
                }
            } else {
                pk.AppUtils.showTitleDialog(R.string.Please_enter_a_valid_email, getActivity());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Release view references to avoid leaks.
        emailET = null;
        firstNameET = null;
        passwordET = null;
        confirmPasswordET = null;
        registerButton = null;
    }

    @Override
    public final void onNegativeBtnClick(int btn1ResId, String inputText, Object tag) {
        // emailET is read here, so this must run before onDestroy clears the field.
        if (btn1ResId == R.string.Please_confirm_your_account_before_logging_in___If_you_did_not_receive_a_confirmation_email__please_check_your_spam_folder_or_click_here_to_resend_the_confirmation_email__) {
            FragmentActivity activity;
            String email = emailET.getText().toString();
            activity = this.getActivity();
            if (!GuideDataUtils.isActivityInvalid(activity)) {
                // Unlike the other paths, the network helper is given the activity, and the code-0
                // task goes to the callback thread rather than the main thread.
                boolean networkIsOk = pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity);
                if (networkIsOk) {
                    AccountTask taskWithDialog = new AccountTask(activity, email, 0);
                    ExecutorHub.postOnCallbackThread(taskWithDialog);
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // mode is reset to -1 first, so without arguments the dialog falls through to the sign-up
        // layout.
        this.mode = -1;
        if (args != null) {
            this.mode = args.getInt("MODE_KEY", -1);
        }
    }
}
