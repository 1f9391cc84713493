/*
 * Groups the views and dates of a date range dialog and wires its two buttons to
 * DateRangeClickListener. Each listener gets this object, so it reads the dates only when clicked.
 */
package app.calendar.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;
import com.velbevik.view.component.calendar.TowDateFragment;

import java.time.OffsetDateTime;

public final class DateRangeViews {

  public final boolean rangeMode;
  public View negativeButton;
  public View positiveButton;
  public OffsetDateTime startDate;
  public OffsetDateTime endDate;
  public OffsetDateTime firstDate;
  public OffsetDateTime lastDate;
  public TextView startDayView;
  public TextView endDayView;
  public TextView startTimeView;
  public TextView endTimeView;
  public TextView startMonthView;
  public TextView endMonthView;

  public DateRangeViews(boolean rangeMode) {
    this.rangeMode = rangeMode;
  }

  /**
   * positiveButton and negativeButton must be assigned before this call. Both get the same green
   * background; the positive button gets mode 0 and the negative mode 1, which is the only
   * difference in what their clicks open.
   */
  public final void setupButtons(FragmentManager fragmentManager, FragmentActivity activity, TowDateFragment notifier) {
    View btn = positiveButton;
    btn.setBackgroundResource(R.drawable._dialog_button_green_rounded_bkg);
    btn = negativeButton;
    btn.setBackgroundResource(R.drawable._dialog_button_green_rounded_bkg);
    positiveButton.setOnClickListener(new DateRangeClickListener(this, notifier, fragmentManager, activity, 0));
    negativeButton.setOnClickListener(new DateRangeClickListener(this, notifier, fragmentManager, activity, 1));
  }
}
