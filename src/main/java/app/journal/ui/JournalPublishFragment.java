/*
 * Dialog that shows the main journal's name for editing and publishes it. onViewCreated binds the
 * back and publish buttons to PublishDialogClickListener, hides the auto-sync row, and posts
 * PublishTask in mode 1 to load the journal into the name field. The publish button later runs
 * PublishTask in mode 0, which reads the field back.
 */
package app.journal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.DialogFragmentBase;
import app.media.ExecutorHub;
import app.poi2.JournalStore;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;

/**
 * dialog to name and publish the main journal
 */
public class JournalPublishFragment extends DialogFragmentBase {

    /**
     * Set in onViewCreated and cleared in onDestroy; the loading branch of PublishTask checks it
     * for null before use.
     */
    public EditTextFrameLayout tripNameField;

    /**
     * Set by PublishTask once the header loads; null before that and after onDestroy.
     */
    public JournalStore journal;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
	return layoutInflater.inflate(R.layout.journal_publish_activity, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
	super.onDestroy();
	// Dropping the references means a task that finishes after destruction finds null and skips
	// its UI work.
	this.tripNameField = null;
	this.journal = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
	super.onViewCreated(view, bundle);
	view.findViewById(R.id.backBtn).setOnClickListener(new PublishDialogClickListener(this, 0));
	this.tripNameField = view.findViewById(R.id.yourTripNameET);
	view.findViewById(R.id.publishJournalBtn).setOnClickListener(new PublishDialogClickListener(this, 1));
	view.findViewById(R.id.autoSyncJournalLL).setVisibility(View.GONE);
	ExecutorHub.postOnMainThread(new PublishTask(this, 1));
    }
}
