/*
 * Does background work for the publish dialog, chosen by mode. Mode 0 renames the main journal to
 * the name field's text. Its onRelease needs a live fragment, a non-null result and a network
 * connection; it then asks a parent JournalFragment to enqueue sync work, dismisses the dialog and
 * logs a publish_item event. Other modes load the main journal header; onRelease stores it on the
 * fragment, fills the name field, attaches a watcher and posts follow-up work to the privacy
 * RadioGroup.
 */
package app.journal.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.widget.FieldTextWatcher;

import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.JournalStore;
import app.ui.runnable.RunnableTask;
import app.util.Analytics;

import app.journal.ui2.JournalFragment;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;

/**
 * mode 0 renames the main journal and publishes it,
 * other modes load the main journal into the publish dialog
 */
public final class PublishTask extends BasePlayer {

    public final int mode;

    public final JournalPublishFragment fragment;

    public PublishTask(JournalPublishFragment fragment, int i) {
	this.mode = i;
	this.fragment = fragment;
    }

    @Override
    public final Object loadInBackground() {
	switch (mode) {
	    case 0:
		JournalPublishFragment fragment = this.fragment;
		// Reads tripNameField without a null check; the field is set in onViewCreated.
		return JournalStore.renameMainJournal(fragment.tripNameField.getText().toString(), fragment.getAppState());
	    default:
		return JournalStore.loadMainJournalHeader(this.fragment.getAppState());
	}
    }

    @Override
    public final void onRelease(Object obj) {
	switch (mode) {
	    case 0:
		Boolean bool = (Boolean) obj;
		JournalPublishFragment fragment = this.fragment;
		// Any non-null Boolean goes on, false included; only null or a gone fragment stops here.
		if (!GuideDataUtils.isFragmentGone(fragment) && bool != null) {
		    // When there is no network, nothing further happens and the dialog stays open.
		    if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fragment)) {
			// Sync work is requested only when the parent fragment is a JournalFragment.
			if (fragment.getParentFragment() instanceof JournalFragment) {
			    ((JournalFragment) fragment.getParentFragment()).enqueueSyncWork();
			} else {
			    fragment.getActivity();
			}
			fragment.dismiss();
			Context context = fragment.getContext();
			Bundle bundle = new Bundle();
			bundle.putString("item_category", "journal");
			Analytics.logEvent(context, "publish_item", bundle);
		    }
		    return;
		} else {
		    return;
		}
	    default:
		final JournalStore journalStore = (JournalStore) obj;
		// A null header leaves the dialog unchanged.
		if (journalStore != null) {
		    final JournalPublishFragment journalPublishFragment = this.fragment;
		    if (!GuideDataUtils.isFragmentGone(journalPublishFragment)) {
			final EditTextFrameLayout editTextFrameLayout = journalPublishFragment.tripNameField;
			// The field is null once onDestroy has run, and the loaded journal is then dropped.
			if (editTextFrameLayout != null) {
			    journalPublishFragment.journal = journalStore;
			    editTextFrameLayout.setText(journalStore.name);
			    journalPublishFragment.tripNameField.addTextWatcher(new FieldTextWatcher(this, 11));
			    final RadioGroup radioGroup = journalPublishFragment.getView().findViewById(R.id.tripJournalPrivacyRG);
			    // View.post runs the RunnableTask later on the UI thread, after the name field has
			    // been filled.
			    radioGroup.post(new RunnableTask(this, radioGroup, 13));
			}
		    } else {
			return;
		    }
		}
		return;
	}
    }
}
