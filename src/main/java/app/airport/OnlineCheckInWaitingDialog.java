/*
 * Shows a waiting message saying online check-in opens a set number of hours before departure,
 * with a back button. onCreate reads the hour count from the "preCheckingTime" argument, and
 * onViewCreated formats it into the message.
 */
package app.airport;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ceag.app.R;

import app.ui.util.ClickDispatcher;
import app.dialogs.DialogFragmentBase;

public class OnlineCheckInWaitingDialog extends DialogFragmentBase {

    /**
     * Defaults to 24, which is kept when no arguments are set or the key is absent.
     */
    public int hoursBeforeDeparture = 24;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.hoursBeforeDeparture = args.getInt("preCheckingTime", 24);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.trip_flight_online_checking_waiting_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks on the back button go to a ClickDispatcher with code 29 targeting this dialog.
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 29));
        TextView messageTV = view.findViewById(R.id.messageTV);
        String hoursText = android.support.v4.media.StringHelpers.appendNumber(hoursBeforeDeparture, "", new StringBuilder());
        messageTV.setText(getString(R.string.Flight_check_in_is_available_STRING_hours_before_departure, hoursText));
    }
}
