/*
 * Opens the shared date picker when one button of a DateRangeViews pair is clicked. The range's
 * dates are read at click time, so values set on DateRangeViews after this listener is built are
 * still used.
 */
package app.calendar.dialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.view.component.calendar.TowDateFragment;

import java.time.OffsetDateTime;


public final class DateRangeClickListener implements View.OnClickListener {

  /**
   * 0 for the positive button and 1 for the negative one; only mode 0 makes the flag passed to the
   * picker true.
   */
  public final int mode;
  public final DateRangeViews dateRange;
  public final TowDateFragment fragment;
  public final FragmentManager fragmentManager;
  public final FragmentActivity activity;

  public DateRangeClickListener(DateRangeViews dateRange, TowDateFragment fragment, FragmentManager fragmentManager, FragmentActivity activity, int mode) {
    this.mode = mode;
    this.dateRange = dateRange;
    this.fragment = fragment;
    this.fragmentManager = fragmentManager;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    OffsetDateTime startDate = dateRange.startDate;
    OffsetDateTime endDate = dateRange.endDate;
    OffsetDateTime firstDate = dateRange.firstDate;
    OffsetDateTime lastDate = dateRange.lastDate;
    TowDateFragment notifier = fragment;
    FragmentManager fragmentRef = fragmentManager;
    pk.AppUtils.showDatePicker(
      activity, fragmentRef, startDate, endDate,
      firstDate, lastDate, notifier, (mode == 0),
      dateRange.rangeMode, false);
  }
}
