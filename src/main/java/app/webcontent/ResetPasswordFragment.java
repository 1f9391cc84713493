package app.webcontent;

import android.view.View;

/**
 * The reset password page: its loading view stays until the page has loaded, and shows again while the
 * new password is being taken into account.
 */
public class ResetPasswordFragment extends WebContentFragment {
    /**
     * Called when the work that follows the page is done: the page may be used again.
     */
    public void onLoaded() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }
}
