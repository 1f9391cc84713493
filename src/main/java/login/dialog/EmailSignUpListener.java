/*
 * Callback for an email sign-up choice, carrying the mode to report.
 */
package login.dialog;

public interface EmailSignUpListener {
    void onEmailSignUp(int mode);
}
