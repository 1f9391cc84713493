/*
 * Bundles three callbacks bound to one activity, with the integer type given at construction
 * choosing behaviour. A string result opens a pdf or link, isRunning reports whether the activity
 * is still usable, and onComplete handles a finished Play services Task. On success with a
 * positive user id it subscribes that user to a topic; type 8 stops there, while every other type
 * also queues an ActionTask of type 3 on ExecutorHub. On failure it shows the task's exception, or
 * a generic registration error when the task has none.
 */
package app.webdialog;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.util.StringCallback;
import app.util.UserSession;

import com.ceag.app.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import binding.RunningState;
import app.location.worker.TravelHelper;
import app.guide.util.GuideDataUtils;
import app.api.TravelApi;
import app.media.ExecutorHub;
import app.nav.ActionTask;

/**
 * Callbacks bound to an activity; the type selects the behaviour.
 */
public final class TaskCompletionHandler implements StringCallback, RunningState, OnCompleteListener {
	public final int type;
	public final FragmentActivity activity;

	public TaskCompletionHandler(int type, FragmentActivity activity) {
		this.type = type;this.activity = activity;
	}

	@Override
	public void onResult(String token) {TravelHelper.openPdfOrLink(this.activity, token);}

	@Override
	public boolean isRunning() {
		// Types 1 and 2 use different GuideDataUtils checks; any other type, 8 included, only
		// tests isFinishing.
		return switch (type) {
			case 1 -> !GuideDataUtils.isActivityFinished(this.activity);
			case 2 -> !GuideDataUtils.isActivityInvalid(this.activity);
			default -> !this.activity.isFinishing();
		};

	}

	@Override
	public void onComplete(final Task task) {
		switch (this.type) {
			case 8 -> {
				final FragmentActivity activity = this.activity;
				// An invalid activity drops the result entirely, whether the task succeeded or
				// failed.
				if (!GuideDataUtils.isActivityInvalid(activity)) {
					if (task.isSuccessful()) {
						final Context context = activity.getApplicationContext();
						int userId = UserSession.getUserId(context);
						// A user id of 0 or less skips the subscription but still counts as
						// success and returns.
						if (userId > 0) {
							TravelApi.subscribeToTopic2(userId);
						}
						return;
					}
					Exception exception = task.getException();
					if (exception != null) {
						pk.AppUtils.showExceptionDialog(exception, activity);
					} else {
						pk.AppUtils.showErrorMessageById(R.string.An_error_occurred_during__registration, activity);
					}
				}
			}
			default -> {
				final FragmentActivity activity = this.activity;
				if (!GuideDataUtils.isActivityInvalid(activity)) {
					if (task.isSuccessful()) {
						final Context context = activity.getApplicationContext();
						int userId = UserSession.getUserId(context);
						if (userId > 0) {
							TravelApi.subscribeToTopic2(userId);
						}

						ActionTask syncTask = new ActionTask(3, activity);
						ExecutorHub.execute(syncTask);
						return;
					}
					Exception exception = task.getException();
					if (exception != null) {
						pk.AppUtils.showExceptionDialog(exception, activity);
					} else {
						pk.AppUtils.showErrorMessageById(R.string.An_error_occurred_during__registration, activity);
					}
				}
			}
		};

	}
}
