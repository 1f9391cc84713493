/*
 * Radio group listener that turns a checked change into a posted task, choosing the target's type
 * by kind. Kind 0 reaches a VisitSwitchDialog through a DispatchTask and posts a TripTask carrying
 * the checked id. Kind 1 and any other kind map the public or private journal button to an
 * ItineraryTask for a settings or a publish fragment.
 */
package app.visit;

import android.widget.RadioGroup;

import app.itinerary.task.ItineraryTask;
import app.journal.ui.JournalPublishFragment;
import app.journal.ui.JournalSettingsFragment;
import app.journal3.DispatchTask;
import app.media.ExecutorHub;
import app.search.TripTask;

import com.ceag.app.R;

import java.time.OffsetDateTime;

public final class RadioCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

	public final int kind;
	public final Object target;

	public RadioCheckListener(Object target, int what) {
		this.kind = what;
		this.target = target;
	}

	@Override
	public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

		switch (kind) {

			case 0:
				// The target must be a DispatchTask wrapping a VisitSwitchDialog; any other object
				// makes these casts throw.
				final VisitSwitchDialog target = (VisitSwitchDialog) ((DispatchTask) this.target).target;
				OffsetDateTime dateTime = target.visitTime;
				// The checked radio button id is passed unchanged, together with the dialog's last
				// known visit time.
				ExecutorHub.postOnMainThread(new TripTask(target, dateTime, checkedId, 12));
				break;

			case 1:
				JournalSettingsFragment settingsFragment = (JournalSettingsFragment) this.target;
				if (checkedId == R.id.publicJournalRB) {
					// Public maps to 0 and private to 2, with 8 for the settings fragment. Any
					// other checked id posts nothing.
					ExecutorHub.postOnCallbackThread(new ItineraryTask(0, 8, settingsFragment));
				} else if (checkedId == R.id.privateJournalRB) {
					ExecutorHub.postOnCallbackThread(new ItineraryTask(2, 8, settingsFragment));
				}
				break;

			default:
				JournalPublishFragment publishFragment = (JournalPublishFragment) this.target;
				if (checkedId == R.id.publicJournalRB) {
					// Same mapping as kind 1, but with 9 for the publish fragment.
					ExecutorHub.postOnCallbackThread(new ItineraryTask(0, 9, publishFragment));
				} else if (checkedId == R.id.privateJournalRB) {
					ExecutorHub.postOnCallbackThread(new ItineraryTask(2, 9, publishFragment));
				}
				break;

		}

	}

}
