/*
 * Opens a time picker seeded with the hour and minute of one of the transport fragment's dates,
 * shown through the fragment's child fragment manager.
 */
package app.calendar.dialog;

import android.view.View;

import com.velbevik.view.component.calendar.TowDateTransportFragment;

import java.time.OffsetDateTime;

import app.support2.AppUtils2;

public final class TransportTimePickListener implements View.OnClickListener {

  public final int mode;
  public final TowDateTransportFragment fragment;

  public TransportTimePickListener(TowDateTransportFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    TowDateTransportFragment fragmentLocal = this.fragment;
    OffsetDateTime time;
    // Mode 0 edits the arrival time with picker id 1; any other mode edits the departure time with
    // id 2.
    switch (this.mode) {
      case 0:
        time = fragmentLocal.getArrivalDate();
        AppUtils2.showTimePicker(1, time.getHour(), time.getMinute(), fragmentLocal, fragmentLocal.getChildFragmentManager(), fragmentLocal.getContext());
        break;
      default:
        time = fragmentLocal.getDepartureDate();
        AppUtils2.showTimePicker(2, time.getHour(), time.getMinute(), fragmentLocal, fragmentLocal.getChildFragmentManager(), fragmentLocal.getContext());
    }

  }
}
