/*
 * Dispatches a click on a flight details fragment by action: 0 opens a web page in a WebViewDialog
 * shown through the fragment's child fragment manager, and any other value starts ActionHelper
 * with the fragment's tracker.
 */
package app.airport;

import android.view.View;

import app.action.ActionHelper;
import app.webdialog.WebViewDialog;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final FlightDetailsFragment fragment;

    public DialogClickListener(FlightDetailsFragment attached, int action) {
        this.action = action;
        this.fragment = attached;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                WebViewDialog.showWithFlag(-1, "https://thinklumo.com", true, this.fragment.getChildFragmentManager());
                return;
            default:
                ActionHelper.start(this.fragment.tracker, this.fragment);
                return;
        }
    }
}
