/*
 * Shows a reset-password web page in a full-screen dialog whose content is a
 * ResetPasswordFragment, with the account id stored under travelId in the arguments. Back presses
 * reach goBackOrDismiss through the type 0 BackPressDialog. This override replaces web history
 * stepping with a ScreenHandler run through UserPreferences.runOnLocationReady.
 */
package app.webdialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.util.Analytics2;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;
import app.account.UserPreferences;
import app.messages.ScreenHandler;

import app.webcontent.ResetPasswordFragment;
import app.webcontent.WebContentFragment;

/**
 * Dialog containing a {@link ResetPasswordFragment}.
 */
public class ResetPasswordDialog extends WebViewDialog {
    /**
     * Prepare an dialog for open the reset password dialog.
     *
     * @param url       the url.
     * @param idAccount the id stored as travelId.
     * @param fm        the FragmentManager.
     */
    public static void showForTravel(String url, int idAccount, FragmentManager fm) {
        int sectionID = -1;
        String tag = ResetPasswordDialog.class.toString() + sectionID;
        DialogFragmentBase.dismissByTag(fm, tag);

        ResetPasswordDialog webViewDialog = new ResetPasswordDialog();
        int style = 0;
        int theme = R.style.Theme_Mtrip_Dialog_FullScreen;
        webViewDialog.setStyle(style, theme);

        Bundle bundle = createArguments(sectionID, url, true, null, null, false, -18, null, false, -1, false, false, null, true, false);
        // Added after createArguments so the content fragment receives it, because
        // WebViewDialog.onViewCreated gives this same Bundle to the child fragment.
        bundle.putInt("travelId", idAccount);
        webViewDialog.setArguments(bundle);
        webViewDialog.show(fm, tag);
    }

    @Override
    public final WebContentFragment createContent() {
        return new ResetPasswordFragment();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics2.trackScreen(getContext(), "ResetPasswordWebViewDialog");
    }

    @Override
    public final void goBackOrDismiss() {
        // The dialog itself and the constant 18 are passed to the handler. Super is not called, so
        // neither the web view history nor force_dismiss is consulted here.
        ScreenHandler consumer = new ScreenHandler(this, 18);
        UserPreferences.runOnLocationReady(consumer, getActivity());
    }
}
