/*
 * Handles clicks for four views of the dialog, chosen by kind. Kind 0 is the back button and
 * dismisses the dialog. Kind 1 is the reminder switch. Kind 2 is the date text and opens the date
 * chooser through TimesLoader. Any other kind is the time text and opens a time picker.
 */
package app.reminder;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.support2.AppUtils2;
import app.support2.TimesLoader;

import java.time.OffsetDateTime;

public final class ReminderClickListener implements View.OnClickListener {

    public final int kind;
    public final LocateTravelerDialog dialog;

    public ReminderClickListener(LocateTravelerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {

            case 0: {
                dialog.dismiss();
                return;
            }

            case 1: {

                LocateTravelerDialog d = dialog;

                // When the switch reads unchecked at click time, LocationCheckTask kind 0 is
                // posted to cancel the main trip's saved alarm. A checked switch does nothing
                // here.
                if (!d.sendReminderSwitch.isChecked()) {
                    ExecutorHub.postOnCallbackThread(new LocationCheckTask(d, 0));
                }

                return;
            }

            case 2: {

                LocateTravelerDialog d = dialog;

                OffsetDateTime localDate = d.reminderTime;

                FragmentManager fm = d.getChildFragmentManager();
                FragmentActivity ctx = d.getActivity();
                // TimesLoader is posted only while the activity is not finished. It gets the
                // current reminderTime, which may be null, and the dialog as its callback.
                if (!GuideDataUtils.isActivityFinished(ctx)) {
                    ExecutorHub.postOnCallbackThread(new TimesLoader(ctx, localDate, null, null, false, d, fm));
                }
                return;
            }
            default: {

                LocateTravelerDialog d = dialog;

                // Defaults to now so the picker always has an hour and minute to start from.
                if (d.reminderTime == null) {
                    d.reminderTime = OffsetDateTime.now();
                }

                // The picked hour and minute come back to the dialog passed here, with -1 as the
                // request id.
                AppUtils2.showTimePicker(
                        -1,
                        d.reminderTime.getHour(),
                        d.reminderTime.getMinute(),
                        d,
                        d.getChildFragmentManager(),
                        d.getContext()
                );
            }

        }

        return;
    }
}
