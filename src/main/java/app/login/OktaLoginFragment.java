/*
 * Shows a single-input login form built by AnalyticsTracker, with a waiting login button whose
 * task is a FormActionHandler. onViewCreated builds and initializes the form, watches its input
 * with a FieldTextWatcher and builds the presenter. onResume stops any spinner still running, and
 * onRetryRequested reruns the waiting task. The input text is the username, and
 * showAuthenticationError replaces the base dialog message with one that names it as the email.
 * hasToken reads a token tag from a view.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.FieldTextWatcher;
import androidx.fragment.app.FragmentManager;

import app.dialogs.AlertDialogFragment;
import app.form.FormActionHandler;
import app.guide.util.GuideDataUtils;
import holder.DialogHolder;
import tracking.AnalyticsTracker;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

public class OktaLoginFragment extends LoginFragmentBase {
    public WaitingButton loginButton;
    public DialogHolder presenter;
    public AnalyticsTracker oktaForm;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_login_okta_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Only set once onViewCreated has run.
        if(oktaForm != null) {
            oktaForm.rootView = null;
            oktaForm.inputField = null;
            oktaForm.primaryButton = null;
            oktaForm.secondaryButton = null;
        }

        oktaForm = null;

        loginButton = null;

        if(presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public final void onRetryRequested() {
        if(loginButton != null) {
            loginButton.runWaitingTask(false);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Stops a spinner still running from before the fragment left the foreground; the null
        // check skips this when there is no button.
        if(loginButton != null) {
            loginButton.stopLoading();
        }
    }

    @Override
    public final String getUsername() {
        return oktaForm.getInputText();
    }

    @Override
    public final void showAuthenticationError() {
        // The input is read before the context and fragment-manager checks, so oktaForm must exist
        // even when no dialog ends up shown.
        String emailAddress = oktaForm.getInputText();

        Context context = GuideDataUtils.getContextOf(this);

        if(context == null) {
            return;
        }

        FragmentManager fragmentManager = GuideDataUtils.getFragmentManagerOf(this);

        if(fragmentManager == null) {
            return;
        }

        String title = context.getString(R.string.Authentication_failed);

        String positive = context.getString(R.string.OK);

        // Formats the email into the resource string, with an empty string when the input is null,
        // then adds a newline and an opening parenthesis. The builder, 4 and ")" go to
        // appendNumber, whose result is the message.
        String message = android.support.v4.media.StringHelpers.appendNumber(4, ")", new StringBuilder().append(context.getString(R.string.We_are_unable_to_find_a_trip_against_your_email_address__STRING___please_contact_your_specialist__, AppUtils.nullToDefault(emailAddress, ""))).append("\n("));
        AlertDialogFragment.showTitledDialog(title, positive, message, fragmentManager);
    }

    @Override
    public final void setFieldsEnabled(boolean enabled) {
        // Only the two form buttons and the login button are toggled; the input field is left as
        // it is.
        AnalyticsTracker oktaForm = this.oktaForm;

        ((View) oktaForm.primaryButton).setEnabled(enabled);
        ((View) oktaForm.secondaryButton).setEnabled(enabled);

        loginButton.setEnabled(enabled);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The button is found first because both the form and the waiting task take it.
        loginButton = view.findViewById(R.id.waitingLoginOktaLoginBtn);

        oktaForm = new AnalyticsTracker(false, loginButton, view);

        oktaForm.initialize();

        ((EditTextFrameLayout) oktaForm.inputField).addTextWatcher(new FieldTextWatcher(this, 4));

        loginButton.setWaitingTask(new FormActionHandler(this, 26));

        // Built last from the initialized form; onDestroy releases it.
        presenter = new DialogHolder(oktaForm, getActivity());
    }

    /* True when the view carries a non-blank Okta token */

    public static boolean hasToken(View view) {
        return !AppUtils.isBlank(AppUtils.objectToString(view.getTag(R.string.com_okta_key_token)));
    }
}
