/*
 * Shows an email and password login screen. onCreateView inflates a ScrollView-rooted layout and
 * checks that every required view exists, throwing and naming the first one missing. It then wraps
 * the found views in a ScreenBinding. onViewCreated reads the email and password groups and fields
 * through that binding, sets hints and the forgot-password text, and wires two waiting buttons and
 * one click handler. setFieldsEnabled and getUsername use the fields set there, and onDestroy
 * drops them and releases the presenter.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.core.impl.ScreenBinding;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.callback.MultiRoleHandler;
import app.dialog.ClickHandler;
import app.form.FormActionHandler;
import app.handlers.TaskHandler;
import holder.DialogHolder;
import html.HtmlEscaper;
import app.messages.ScreenHandler;
import provider.FormProvider;
import app.util.AppUtils;
import app.location.worker.TravelHelper;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

public class LuxeLoginFragment extends LoginFragmentBase {

    public ScreenBinding binding;

    public EditTextFrameLayout emailField;
    public EditTextFrameLayout passwordField;

    public View passwordGroup;
    public View emailGroup;

    public DialogHolder presenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.luxe_login_fragment, container, false);

        // Before each top-level lookup, i is set to the id being searched, so a failed lookup
        // leaves that id for the final throw.
        int i = R.id.bottomDescriptionTV;

        TextViewStyleBase bottomDescriptionTV = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.bottomDescriptionTV);
        if (bottomDescriptionTV != null) {

            i = R.id.forgotPwdBtn;

            TextViewStyleBase forgotPwdBtn = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.forgotPwdBtn);

            if (forgotPwdBtn != null) {

                i = R.id.loginPasswordInc;

                View loginPasswordInc = TravelHelper.findViewInChildren(view, R.id.loginPasswordInc);

                if (loginPasswordInc != null) {

                    // Views inside an include are searched within that include, and a missing one
                    // throws on the spot with its own id rather than going through i.
                    Barrier iconBarrier = (Barrier) TravelHelper.findViewInChildren(loginPasswordInc, R.id.iconBarrier);

                    if (iconBarrier == null) {
                        throw new NullPointerException("Missing required view with ID: ".concat(loginPasswordInc.getResources().getResourceName(R.id.iconBarrier)));
                    }

                    // The include must be a ConstraintLayout, since it is cast to one here.
                    ScreenHandler screenHandler = new ScreenHandler((ConstraintLayout) loginPasswordInc, 23);

                    i = R.id.registerBtn;

                    TextViewStyleBase registerBtn = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.registerBtn);

                    if (registerBtn != null) {

                        i = R.id.setp2Inc;

                        View setp2Inc = TravelHelper.findViewInChildren(view, R.id.setp2Inc);

                        if (setp2Inc != null) {

                            AppCompatImageView separatorIV = (AppCompatImageView) TravelHelper.findViewInChildren(setp2Inc, R.id.separatorIV);

                            if (separatorIV == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(setp2Inc.getResources().getResourceName(R.id.separatorIV)));
                            }

                            // The step include must be a LinearLayout; this cast is its only use.
                            LinearLayout stepLayout = (LinearLayout) setp2Inc;

                            i = R.id.signInBtn;

                            TextViewStyleBase signInBtn = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.signInBtn);

                            if (signInBtn != null) {

                                i = R.id.sinUpTitleTV;

                                TextViewStyleBase sinUpTitleTV = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.sinUpTitleTV);
                                if (sinUpTitleTV != null) {

                                    i = R.id.waitingForgotPasswordBtn;

                                    WaitingButton waitingForgotPasswordBtn = (WaitingButton) TravelHelper.findViewInChildren(view, R.id.waitingForgotPasswordBtn);

                                    if (waitingForgotPasswordBtn != null) {

                                        i = R.id.waitingSignInBtn;

                                        WaitingButton waitingSignInBtn = (WaitingButton) TravelHelper.findViewInChildren(view, R.id.waitingSignInBtn);

                                        if (waitingSignInBtn != null) {

                                            // The root must be a ScrollView for the casts to hold.
                                            // Only the root, forgotPwdBtn, the screen handler,
                                            // registerBtn and the two waiting buttons go into the
                                            // binding; the other views found above are only
                                            // required to exist.
                                            binding = new ScreenBinding((ScrollView) view, forgotPwdBtn, screenHandler, registerBtn, waitingForgotPasswordBtn, waitingSignInBtn);

                                            return (ScrollView) view;

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached when any top-level lookup returns null. The message names the resource of the id
        // left in i, so a layout lacking registerBtn fails naming registerBtn.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        binding = null;

        emailField = null;
        passwordField = null;

        passwordGroup = null;
        emailGroup = null;

        // The presenter exists only after onViewCreated, hence the null check before release.
        if(presenter != null) {
            presenter.release();

            presenter = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four views are found in the same ConstraintLayout reached through the binding, so
        // that layout must contain passwordGroup, emailGroup, emailET and passwordET. A missing
        // field fails at the setHint calls below.
        passwordGroup =((ConstraintLayout)((ScreenHandler)binding.d).o).findViewById(R.id.passwordGroup);
        emailGroup =((ConstraintLayout)((ScreenHandler)binding.d).o).findViewById(R.id.emailGroup);

        emailField =((ConstraintLayout)((ScreenHandler)binding.d).o).findViewById(R.id.emailET);
        passwordField =((ConstraintLayout)((ScreenHandler)binding.d).o).findViewById(R.id.passwordET);

        emailField.setHint(getString(R.string.Email));
        passwordField.setHint(getString(R.string.Password));

        ((TextViewStyleBase)binding.c).setText(AppUtils.toSpannedText(HtmlEscaper.escape(getString(R.string.Forgot_password)), false, null, null));

        ((TextViewStyleBase)binding.e).setOnClickListener(new ClickHandler(this, 10));

        ((WaitingButton)binding.b).setWaitingTask(new FormActionHandler(this, 25));
        ((WaitingButton)binding.f).setWaitingTask(new MultiRoleHandler(this, 18));

        // Created last, after the buttons are wired, and released in onDestroy.
        presenter = new DialogHolder((FormProvider) new TaskHandler(this, 2), getActivity());
    }

    @Override
    public final void setFieldsEnabled(boolean enabled) {
        // Toggles the two groups, the two fields and two views from the binding. Every reference
        // is dereferenced, so this needs onViewCreated to have run.
        passwordGroup.setEnabled(enabled);
        emailGroup.setEnabled(enabled);

        ((WaitingButton)binding.f).setEnabled(enabled);

        ((TextViewStyleBase)binding.e).setEnabled(enabled);

        passwordField.setEnabled(enabled);
        emailField.setEnabled(enabled);
    }

    @Override
    public final String getUsername() {
        // The email text doubles as the username, so the base error dialog would end with the
        // entered email in parentheses.
        return emailField.getText().toString();
    }
}
