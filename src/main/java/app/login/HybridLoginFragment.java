/*
 * Shows a login form with first name, last name and booking reference fields, plus an
 * AnalyticsTracker form whose input text serves as the username. onViewCreated finds the views and
 * prefills the names from the signed-in profile. It also wires the booking field's editor action
 * and the button's waiting task, then builds the presenter from the form. setFieldsEnabled and
 * getUsername depend on onViewCreated having run, and onDestroy drops every view reference.
 */
package app.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.EditorActionHandler;
import app.form.FormActionHandler;
import holder.DialogHolder;
import app.poi2.DataSource;
import tracking.AnalyticsTracker;
import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

public class HybridLoginFragment extends LoginFragmentBase {

    public WaitingButton loginButton;
    public AnalyticsTracker hybridForm;

    /* Holds the first name, last name and booking reference fields */

    public DialogHolder fieldsHolder;
    public DialogHolder presenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_login_hybrid, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Inner view references are cleared before the holder and form are dropped, so those
        // objects stop pointing at destroyed views even if something else still holds them.
        if(fieldsHolder != null) {
            fieldsHolder.firstNameView = null;
            fieldsHolder.lastNameView = null;
            fieldsHolder.bookingRefView = null;
            fieldsHolder = null;
        }

        loginButton = null;

        if(hybridForm != null) {
            hybridForm.rootView = null;
            hybridForm.inputField = null;
            hybridForm.primaryButton = null;
            hybridForm.secondaryButton = null;

            hybridForm = null;
        }
        // The presenter exists only after onViewCreated, hence the null check before release.
        if(presenter != null) {
            presenter.release();

            presenter = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is looked up first because the editor listener, the form and the waiting task
        // all take it.
        loginButton = view.findViewById(R.id.waitingLoginHybridBtn);

        fieldsHolder = new DialogHolder(20);

        /* Find views for field holder */

        fieldsHolder.firstNameView = view.findViewById(R.id.firstNameET);
        fieldsHolder.lastNameView = view.findViewById(R.id.lastNameET);
        fieldsHolder.bookingRefView = view.findViewById(R.id.bookingRefBookingIdET);

        ((EditTextFrameLayout) fieldsHolder.bookingRefView).setInputType(InputType.TYPE_CLASS_TEXT);

        // The booking field uses plain text input, so references can hold letters. Its editor
        // action is bound to the login button and is attached only when the button was found.
        if(loginButton != null) {
            ((EditTextFrameLayout) fieldsHolder.bookingRefView).setOnEditorActionListener(new EditorActionHandler(loginButton, 1));
        }

        hybridForm = new AnalyticsTracker(true, loginButton, view);

        loginButton.setWaitingTask(new FormActionHandler(this, 24));

        /* Fill in the users' first name and last name into the text fields */

        DialogHolder fieldsHolder = this.fieldsHolder;

        // Names come from the signed-in user's profile. nullToDefault turns a missing first or
        // last name into an empty string, so the fields are set to "" rather than null.
        DataSource session = UserSession.getInstance(getContext()).getProfile(getContext());

        String firstName = session.firstName;

        ((EditTextFrameLayout) fieldsHolder.firstNameView).setValue(AppUtils.nullToDefault(firstName == null ? null : firstName, ""));

        ((EditTextFrameLayout) fieldsHolder.lastNameView).setValue(AppUtils.nullToDefault((session.lastName != null ? session.lastName : null), ""));

        // Built last because it takes the finished hybridForm.
        presenter = new DialogHolder(hybridForm, getActivity());
    }

    @Override
    public final void onRetryRequested() {
        if(loginButton != null) {
            loginButton.runWaitingTask(false);
        }
    }

    @Override
    public final String getUsername() {
        // The username is the form's input text, not a name field, so showAuthenticationError
        // shows that text in parentheses.
        return hybridForm.getInputText();
    }

    @Override
    public final void setFieldsEnabled(boolean enabled) {
        // Toggles the three fields, both form buttons and the login button together. Every
        // reference is cast and dereferenced, so this must run after onViewCreated and before
        // onDestroy.
        DialogHolder fieldsHolder = this.fieldsHolder;

        ((EditTextFrameLayout) fieldsHolder.firstNameView).setEnabled(enabled);
        ((EditTextFrameLayout) fieldsHolder.lastNameView).setEnabled(enabled);
        ((EditTextFrameLayout) fieldsHolder.bookingRefView).setEnabled(enabled);

        AnalyticsTracker hybridForm = this.hybridForm;

        ((View) hybridForm.primaryButton).setEnabled(enabled);
        ((View) hybridForm.secondaryButton).setEnabled(enabled);

        loginButton.setEnabled(enabled);
    }

}
