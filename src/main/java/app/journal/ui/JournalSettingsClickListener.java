/*
 * Click listener for the journal settings dialog, with behaviour chosen by mode. Mode 0 posts a
 * SyncJob for the dialog's context and dismisses the dialog. Any other mode shows a Cancel/OK
 * confirmation whose id is the string resource that JournalSettingsFragment.onPositiveBtnClick
 * compares against, and that method starts the deletion.
 */
package app.journal.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.media.ExecutorHub;
import app.sync2.SyncJob;

import com.ceag.app.R;

/**
 * handles the back and delete buttons of the journal settings dialog
 */
public final class JournalSettingsClickListener implements View.OnClickListener {

    public final JournalSettingsFragment dialog;

    public final int mode;

    public JournalSettingsClickListener(JournalSettingsFragment tripJournalSettingsDialog, int i) {
	this.mode = i;
	this.dialog = tripJournalSettingsDialog;
    }

    @Override
    public final void onClick(View view) {
	switch (mode) {
	    case 0:
		JournalSettingsFragment tripJournalSettingsDialog = this.dialog;
		Context context = tripJournalSettingsDialog.getContext();
		// The context is read and the job posted before dismiss, while the dialog is still
		// attached.
		ExecutorHub.postOnMainThread(new SyncJob(context, 0));
		tripJournalSettingsDialog.dismiss();
		return;
	    default:
		Fragment fragment = this.dialog;
		// The string resource id doubles as the dialog id, so changing it here requires the same
		// change in onPositiveBtnClick.
		pk.AppUtils.showProgressDialog(R.string.Are_you_sure_you_want_to_delete_this_journal, fragment.getString(R.string.Cancel), fragment.getString(R.string.OK), fragment.getString(R.string.Are_you_sure_you_want_to_delete_this_journal), null, fragment);
		return;
	}
    }
}
