/*
 * Shows a url in a full-screen dialog whose content is a WebViewOnlyFragment, and tracks the
 * screen once the view is set up.
 */
package app.webdialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util.Analytics2;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;
import app.webcontent.WebContentFragment;
import app.webcontent.WebViewOnlyFragment;

/**
 * Dialog containing a {@link WebViewOnlyFragment}.
 */
public class WebViewOnlyDialog extends WebViewDialog {
    /**
     * Prepare an dialog for only web view.
     *
     * @param fm       the FragmentManager.
     * @param url_web_view_key The link to url for the web view.
     */
    public static void showWebView(
            FragmentManager fm,
            String url_web_view_key
    ) {
        int sectionID = -1;
        String tag = WebViewOnlyDialog.class.toString() + sectionID;
        DialogFragmentBase.dismissByTag(fm, tag);

        WebViewOnlyDialog webViewDialog = new WebViewOnlyDialog();
        int style = 0;
        int theme = R.style.Theme_Mtrip_Dialog_FullScreen;
        webViewDialog.setStyle(style, theme);

        // Loads the url with no title or data. force_dismiss is true, so in
        // WebViewDialog.goBackOrDismiss the TripActivity check is never reached and a back press
        // with no history dismisses the dialog.
        Bundle bundle = createArguments(sectionID, url_web_view_key, true, null, null, false, -18, null, false, -1, false, false, null, true, false);
        webViewDialog.setArguments(bundle);
        webViewDialog.show(fm, tag);
    }

    @Override
    public final WebContentFragment createContent() {
        // Called from WebViewDialog.onViewCreated only when no child fragment with the
        // WebContentFragment tag exists. For example, after recreation the restored fragment is
        // reused instead.
        return new WebViewOnlyFragment();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics2.trackScreen(getContext(), "WebViewOnlyDialog");
    }
}
