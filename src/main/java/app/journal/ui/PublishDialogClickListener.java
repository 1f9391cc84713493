/*
 * Click listener for JournalPublishFragment: mode 0 dismisses the dialog, and any other mode posts
 * PublishTask in mode 0 on the callback thread to rename and publish the journal.
 */
package app.journal.ui;

import android.view.View;

import app.media.ExecutorHub;

/**
 * handles the back and publish buttons of the publish dialog
 */
public final class PublishDialogClickListener implements View.OnClickListener {

    public final JournalPublishFragment fragment;

    public final int mode;

    public PublishDialogClickListener(JournalPublishFragment fragment, int i) {
	this.mode = i;
	this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
	switch (mode) {
	    case 0:
		this.fragment.dismiss();
		return;
	    default:
		final JournalPublishFragment publishFragment = this.fragment;
		ExecutorHub.postOnCallbackThread(new PublishTask(publishFragment, 0));
		return;
	}
    }
}
