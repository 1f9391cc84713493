/*
 * Click handler shared by three views of the dialog, chosen by action: 0 closes it, 1 reacts to
 * the reminder switch, and any other value opens the reminder time picker.
 */
package app.cruise.dialog;

import android.view.View;

import java.time.OffsetDateTime;

import app.media.ExecutorHub;
import app.support2.AppUtils2;

public final class DialogClickListener implements View.OnClickListener {

    public final int action;
    public final CruiseRouteDialog dialog;

    public DialogClickListener(final CruiseRouteDialog dialog, final int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.action) {
            case 0:
                /* back button: close the dialog */
                dialog.dismiss();
                return;
            case 1:
                /* reminder switch: cancel the reminder when it is switched off */
                CruiseRouteDialog client = dialog;
                // The switch state is read after the click toggles it, so only switching off does
                // anything here: the alarm is cancelled through DepartureTimeTask mode 0.
                if (!client.sendReminderSwitch.isChecked()) {
                    ExecutorHub.postOnCallbackThread(new DepartureTimeTask(client, 0));
                }
                return;
            default:
                /* reminder time: open the time picker */
                client = dialog;
                // Falls back to now, so the picker always has an hour and minute to start from.
                if (client.departureTime == null) {
                    client.departureTime = OffsetDateTime.now();
                }
                // The dialog is passed as the callback, so the chosen time comes back through its
                // onDateSet.
                AppUtils2.showTimePicker(-1, client.departureTime.getHour(), client.departureTime.getMinute(), client, client.getChildFragmentManager(), client.getContext());
                return;
        }
    }
}
