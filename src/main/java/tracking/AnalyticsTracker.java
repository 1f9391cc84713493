package tracking;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.api.ApiResponse;
import app.database.DatabaseHelper2;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import provider.FormProvider;

/**
 * A credentials form inside a login screen: an e-mail (or user name) input and a password input that
 * shows from the start (passwordShown) or once the server asks for it; the primary button reveals the
 * password, the secondary one hides it again. The login and B+ screens use it; its views are looked up in
 * the screen's root.
 */
public final class AnalyticsTracker implements FormProvider {
    public View rootView;
    public WaitingButton waitingButton;
    public Object inputField;
    public Object passwordField;
    public Object passwordContainer;
    public Object passwordHint;
    public Object primaryButton;
    public Object secondaryButton;
    public boolean passwordVisible;

    public AnalyticsTracker(boolean passwordShown, WaitingButton waitingButton, View rootView) {
        this.rootView = rootView;
        this.waitingButton = waitingButton;
        this.passwordVisible = passwordShown;
        inputField = rootView.findViewById(R.id.loginInputET);
        passwordField = rootView.findViewById(R.id.loginPasswordET);
        passwordContainer = rootView.findViewById(R.id.loginPasswordLL);
        passwordHint = rootView.findViewById(R.id.passwordHintTV);
        primaryButton = rootView.findViewById(R.id.primaryBtn);
        secondaryButton = rootView.findViewById(R.id.secondaryBtn);
        if (primaryButton != null) {
            ((View) primaryButton).setOnClickListener(v -> setPasswordVisible(true));
        }
        if (secondaryButton != null) {
            ((View) secondaryButton).setOnClickListener(v -> setPasswordVisible(false));
        }
        showPassword();
    }

    /** Sets the inputs up: the e-mail keyboard and the hidden password characters. */
    public void initialize() {
        if (inputField != null) {
            ((EditTextFrameLayout) inputField).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if (passwordField != null) {
            ((EditTextFrameLayout) passwordField).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        showPassword();
    }

    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        showPassword();
    }

    private void showPassword() {
        int visibility = passwordVisible ? View.VISIBLE : View.GONE;
        if (passwordContainer != null) {
            ((View) passwordContainer).setVisibility(visibility);
        }
        if (passwordHint != null) {
            ((View) passwordHint).setVisibility(visibility);
        }
    }

    /** The e-mail or user name typed, trimmed; empty when none. */
    public String getInputText() {
        if (inputField == null || ((EditTextFrameLayout) inputField).getText() == null) {
            return "";
        }
        return ((EditTextFrameLayout) inputField).getText().toString().trim();
    }

    public String getEmail() {
        return getInputText();
    }

    public String getPassword() {
        if (passwordField == null || ((EditTextFrameLayout) passwordField).getText() == null) {
            return "";
        }
        return ((EditTextFrameLayout) passwordField).getText().toString();
    }

    /** Puts an e-mail or user name into the identifier input. */
    @Override
    public void setSearchText(String text) {
        if (inputField != null && !AppUtils.isBlank(text)) {
            ((EditTextFrameLayout) inputField).setValue(text);
        }
    }

    /** The login goes by e-mail and password: the password shows and an e-mail is typed. */
    public boolean isPasswordMode() {
        return passwordVisible && !AppUtils.isBlank(getInputText());
    }

    /**
     * Checks the inputs and marks the first one that is wrong: an e-mail is required, and a password
     * while it shows.
     */
    public boolean validate(FragmentActivity activity) {
        if (AppUtils.isBlank(getInputText())) {
            ((EditTextFrameLayout) inputField).setError(activity.getString(R.string.Please_fill_every_fields));
            return false;
        }
        if (passwordVisible && getPassword().isEmpty()) {
            ((EditTextFrameLayout) passwordField).setError(activity.getString(R.string.Please_fill_every_fields));
            return false;
        }
        return true;
    }

    /** Logs in with the e-mail and password; the answer carries the server's code. */
    public ApiResponse login(Context context) {
        ApiResponse response = new ApiResponse();
        response.code = app.util5.AppUtils.loginUser(getInputText(), getPassword(), "", "", "", "", "", "email_password",
                null, null, "", DatabaseHelper2.getInstance(context), context);
        return response;
    }

    /** Locks the inputs and buttons while a login runs. */
    public void disableInputs() {
        for (Object view : new Object[]{inputField, passwordField, primaryButton, secondaryButton}) {
            if (view != null) {
                ((View) view).setEnabled(false);
            }
        }
    }
}
