/*
 * Handles the two buttons of JournalShareLinkDialog by mode. Mode 0 logs a journal share and posts
 * an ActionTask when the activity is valid. It dismisses the dialog in every case. Any other mode
 * posts a BackgroundTask carrying a MultiCallback only when the activity is valid and the network
 * check passes, and leaves the dialog open.
 */
package app.journal.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.nav.ActionTask;
import app.util.Analytics;

import com.ceag.app.R;

import org.apache.commons.io.MultiCallback;

/**
 * handles the share-by-mail and share-pdf buttons of the journal share dialog
 */
public final class JournalShareLinkClickListener implements View.OnClickListener {

    public final JournalShareLinkDialog fragment;

    public final int mode;

    public JournalShareLinkClickListener(JournalShareLinkDialog shareTripLinkDialog, int i) {
	this.mode = i;
	this.fragment = shareTripLinkDialog;
    }

    @Override
    public final void onClick(View view) {
	switch (mode) {
	    case 0:
		JournalShareLinkDialog shareTripLinkDialog = this.fragment;
		Analytics.logShare(shareTripLinkDialog.getContext(), -1, "journal");
		FragmentActivity activity = shareTripLinkDialog.getActivity();
		if (!GuideDataUtils.isActivityInvalid(activity)) {
		    ExecutorHub.postOnCallbackThread(new ActionTask(10, activity));
		}
		// Runs even when the activity check failed and no task was posted.
		shareTripLinkDialog.dismiss();
		return;
	    default:
		Fragment dialogFragment = this.fragment;
		MultiCallback callback = new MultiCallback(dialogFragment, 28);
		FragmentActivity activity2 = dialogFragment.getActivity();
		// Short-circuit evaluation means the network helper is called only with a valid activity;
		// if either check fails, nothing is posted.
		if (!GuideDataUtils.isActivityInvalid(activity2) && pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity2)) {
		    ExecutorHub.postOnCallbackThread(new BackgroundTask(13, activity2, callback));
		    return;
		}
		return;
	}
    }
}
