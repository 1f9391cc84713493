/*
 * Does background work for the journal settings dialog, split by mode. In mode 0, loadInBackground
 * returns the main journal header, or the main journal loaded with true if there is no header.
 * onRelease then fills the name field and shows the link and privacy views for a positive id, or
 * hides them. In other modes the query returns the local id of the main journal, or null when no
 * row is found or any error occurs, and onRelease hands a non-blank id to a MultiTaskRunner on the
 * callback thread. onRelease does nothing once the fragment is gone.
 */
package app.journal.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.FieldTextWatcher;
import androidx.camera.core.impl.DeferredAction;
import androidx.fragment.app.Fragment;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.JournalStore;
import app.util.AppUtils;
import app.util.MultiTaskRunner;

import com.ceag.app.R;

import org.apache.commons.io.MultiCallback;

/**
 * mode 0 loads the main journal into the settings dialog,
 * other modes look up the local id of the main journal to delete it
 */
public final class JournalLoadTask extends BasePlayer {

    /**
     * Supplies the context for database access and owns the views that onRelease updates.
     */
    public final JournalSettingsFragment tripJournalSettingsDialog;

    public final int mode;

    public JournalLoadTask(JournalSettingsFragment tripJournalSettingsDialog, int i) {
	this.mode = i;
	this.tripJournalSettingsDialog = tripJournalSettingsDialog;
    }

    @Override
    public final Object loadInBackground() {
	switch (mode) {
	    case 0:
		DatabaseHelper2 database = DatabaseHelper2.getInstance(tripJournalSettingsDialog.getContext());
		JournalStore loadMainJournalHeader = JournalStore.loadMainJournalHeader(database);
		if (loadMainJournalHeader != null) {
		    return loadMainJournalHeader;
		}
		// Reached only when no header is found; a null from this call too reaches onRelease, which
		// then hides the link and privacy views.
		return JournalStore.loadMainJournal(true, database);
	    default:
		DatabaseAccessor accessor = DatabaseHelper2.getInstance(tripJournalSettingsDialog.getContext());
		try {
		    // The user filter clause sits between the zismain condition and limit 1, and only the
		    // first column of the first row is read.
		    Cursor rawQuery2 = accessor.rawQuery2(((("select  ZJOURNAL.ZIDLOCAL " + " from ZJOURNAL ") + " where  zjournal.zismain=1 ") + JournalStore.userFilterClause(accessor.context)) + " limit 1 ", null);
		    if (rawQuery2 != null) {
			try {
			    if (rawQuery2.moveToFirst()) {
				String string = rawQuery2.getString(0);
				// Closed before returning on the found-row path; the path with no row closes the
				// cursor further down.
				rawQuery2.close();
				return string;
			    }
			} catch (Throwable th) {
			    try {
				rawQuery2.close();
			    } catch (Throwable th2) {
				th.addSuppressed(th2);
			    }
			    throw th;
			}
		    }
		    if (rawQuery2 != null) {
			rawQuery2.close();
		    }
		    return null;
		} catch (Throwable unused) {
		    return null;
		}
	}
    }

    @Override
    public final void onRelease(Object obj) {
	switch (mode) {
	    case 0:
		JournalStore journalStore = (JournalStore) obj;
		JournalSettingsFragment tripJournalSettingsDialog = this.tripJournalSettingsDialog;
		// Every view update sits behind this check, so a dialog that is already gone is left
		// untouched.
		if (!GuideDataUtils.isFragmentGone(tripJournalSettingsDialog)) {
		    View view = tripJournalSettingsDialog.getView();
		    if (journalStore != null) {
			tripJournalSettingsDialog.tripNameField.setText(journalStore.name);
		    }
		    // The watcher is attached whether or not a journal was loaded.
		    tripJournalSettingsDialog.tripNameField.addTextWatcher(new FieldTextWatcher(tripJournalSettingsDialog, 10));
		    // A positive id shows the link, e.g. id 42 gives the text userPath + "/journal/42".
		    if (journalStore != null && journalStore.id > 0) {
			TextView linkTV = view.findViewById(R.id.journalLinkTV);
			int id = journalStore.id;
			String userPath = AppUtils.getUserPath(DatabaseHelper2.getInstance(tripJournalSettingsDialog.getContext()).context);
			linkTV.setText(id > 0 ? userPath + "/journal/" + id : userPath);
		    } else {
			view.findViewById(R.id.linkJournalLL).setVisibility(View.GONE);
		    }
		    RadioGroup radioGroup = view.findViewById(R.id.tripJournalPrivacyRG);
		    if (journalStore != null && journalStore.id > 0) {
			view.findViewById(R.id.autoSyncJournalLL).setVisibility(View.GONE);
			view.findViewById(R.id.autoSyncJournalSeparator).setVisibility(View.GONE);
			view.findViewById(R.id.tripJournalPrivacyRG).setVisibility(View.VISIBLE);
			view.findViewById(R.id.instructJournalPrivacyTV).setVisibility(View.VISIBLE);
			// View.post runs the DeferredAction later on the UI thread, after the visibility
			// changes above.
			radioGroup.post(new DeferredAction(this, journalStore, radioGroup, 25));
		    } else {
			// journal not synced yet: hide the link and privacy options
			view.findViewById(R.id.autoSyncJournalLL).setVisibility(View.GONE);
			view.findViewById(R.id.tripJournalPrivacyRG).setVisibility(View.GONE);
			view.findViewById(R.id.instructJournalPrivacyTV).setVisibility(View.GONE);
			view.findViewById(R.id.autoSyncJournalSeparator).setVisibility(View.GONE);
		    }
		}
		return;
	    default:
		String str3 = (String) obj;
		Fragment fragment = this.tripJournalSettingsDialog;
		fragment.getClass();
		if (!GuideDataUtils.isFragmentGone(fragment)) {
		    // A blank id ends here without starting the runner.
		    if (AppUtils.isBlank(str3)) {
			return;
		    } else {
			MultiCallback callback = new MultiCallback(this, 27);
			Context context2 = fragment.getContext();
			// A fragment detached after the gone check has no context, so the runner is not posted
			// then.
			if (context2 == null) {
			    return;
			} else {
			    // The runner receives the context, the id and the MultiCallback built with this
			    // task.
			    ExecutorHub.postOnCallbackThread(new MultiTaskRunner(context2, str3, callback, 10));
			    return;
			}
		    }
		} else {
		    return;
		}
	}
    }
}
