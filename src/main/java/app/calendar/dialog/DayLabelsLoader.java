/*
 * Builds the labels for two linked day wheels from the current trip, then installs the wheels on
 * the shared DayPicker. loadInBackground returns a two-element array of string lists and stores
 * days and a start index in the DayPicker as it goes. onRelease expects that array, builds a mode
 * 0 adapter for the second list and a mode 1 adapter for the first, then links them and publishes
 * the chosen day. With fewer than two entries the root view is hidden instead.
 */
package app.calendar.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.impl.DayPicker;

import app.util.AppUtils;
import app.account.UserPreferences;
import app.media.BasePlayer;

import com.ceag.app.R;

import app.poi2.Trip;

import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import app.database.DatabaseHelper2;
import app.time.TimeUtils;
import app.wheel.WheelAdapterBase;

public final class DayLabelsLoader extends BasePlayer {

  /**
   * Read by WheelDayAdapter to pick white rather than dark grey text.
   */
  public final boolean highlighted;
  public final Context context;
  public final boolean multiDay;
  public final DatabaseHelper2 tripData;
  public final View rootView;
  public final View firstView;

  public final View secondView;
  public final DayPicker selection;
  public final TextView firstLabel;
  public final TextView secondLabel;

  public DayLabelsLoader(
    DayPicker selection, Context context, boolean multiDay, DatabaseHelper2 tripData,
    View rootView, View firstView, View secondView, TextView firstLabel,
    boolean highlighted, TextView secondLabel) {
    this.selection = selection;
    this.context = context;
    this.multiDay = multiDay;
    this.tripData = tripData;
    this.rootView = rootView;
    this.firstView = firstView;
    this.secondView = secondView;
    this.firstLabel = firstLabel;
    this.highlighted = highlighted;
    this.secondLabel = secondLabel;
  }

  @Override
  public final Object loadInBackground() {
    Context ctx = context;
    ArrayList<String> firstDates = new ArrayList<>();
    ArrayList<String> secondDates = new ArrayList<>();
    DateTimeFormatter dayOfMonthFormatter;
    DateTimeFormatter dayOfWeekFormatter;

    try {
      dayOfMonthFormatter = AppUtils.getDayOfMonthFormatter(ctx);
      dayOfWeekFormatter = DateTimeFormatter.ofPattern("EEE", UserPreferences.getLocale(ctx));
    } catch (Exception e) {
      // Without formatters no label can be built, so both lists come back empty.
      return new ArrayList[]{firstDates, secondDates};
    }

    Trip trip;

    try {
      if (multiDay) {
        trip = Trip.fetchCurrent(true, tripData);
      } else {
        trip = Trip.fetchCurrent(true, tripData);
      }
    } catch (Exception e) {
      return new ArrayList[]{firstDates, secondDates};
    }

    try {
      // A template trip shows "Day" plus a number for each day of its duration; any other trip
      // shows weekday and day-of-month labels for real dates.
      if (trip.template) {
        // Example: a duration of 2 days 3 hours gives days 2 and hours 3, so dayCount is 3 and the
        // labels read Day 1, Day 2, Day 3.
        Duration duration = Duration.ofMillis(trip.duration);
        long days = duration.toDays();
        long hours = duration.toHours() % 24;
        long minutes = duration.toMinutes() % 60;
        // a started day counts as a whole day
        double dayCount = (int) (hours > 0 || minutes > 0 ? days + 1 : days);

        for (int i = 0; (double) i < dayCount; ++i) {
          firstDates.add(ctx.getString(R.string.Day));
          secondDates.add(" " + (i + 1));
          // The index is set one below the matching day, so currentDayNumber 2 puts the wheel on
          // index 1.
          if (i == trip.currentDayNumber) {
            selection.startIndex = i - 1;
          }
        }

        // With 3 days and currentDayNumber 3 the loop never reaches i == 3, so index 2 is set
        // here.
        if (dayCount == trip.currentDayNumber) {
          selection.startIndex = (int) (dayCount - 1.0);
        }
      } else {
        // Without a start date the list starts at the start of today in UTC plus one day. Without
        // both ends it spans 3 days; with both, it spans one more than TimeUtils.daysBetweenDates
        // returns, so a result of 2 lists three dates.
        OffsetDateTime startDate = trip.startDate != null ? trip.startDate
          : TimeUtils.startOfTodayUtc().plusDays(1L);
        double dayCount = trip.startDate != null && trip.endDate != null
          ? (double) (TimeUtils.daysBetweenDates(trip.startDate, trip.endDate) + 1)
          : 3.0;

        for (int i = 0; (double) i < dayCount; ++i) {
          ((ArrayList) selection.days).add(startDate.plusDays(i));
          if (i == trip.currentDayNumber) {
            selection.startIndex = i - 1;
          }
        }

        if (dayCount == trip.currentDayNumber) {
          selection.startIndex = (int) (dayCount - 1.0);
        }

        // Every date in selection.days is labelled, including any it held before this call.
        for (OffsetDateTime date : (ArrayList<OffsetDateTime>) selection.days) {
          firstDates.add(date.format(dayOfWeekFormatter));
          secondDates.add(date.format(dayOfMonthFormatter));
        }
      }
    } catch (Exception e) {
      // A failure part way through returns the labels built so far.
      return new ArrayList[]{firstDates, secondDates};
    }

    return new ArrayList[]{firstDates, secondDates};
  }

  @Override
  public final void onRelease(Object data) {
    ArrayList<String>[] lists = (ArrayList<String>[]) data;
    View root = rootView;

    // Nothing is touched once the view has no context or its activity is finishing.
    if (root != null && root.getContext() != null) {
      if (!(root.getContext() instanceof Activity) || !((Activity) root.getContext()).isFinishing()) {
        boolean skip = lists == null;
        if (!skip) {
          ArrayList<String> firstDates = lists[0];
          skip = firstDates == null;
        }

        // A null array, a null first list or fewer than two labels hides the root view.
        if (!skip && lists[0].size() >= 2) {
          ArrayList<String> secondDates = lists[1];
          DayPicker selection = this.selection;
          int position = selection.startIndex;
          View secondWheelView = secondView;
          TextView labelView = firstLabel;
          View rootWheelView = firstView;
          // The second list goes into the mode 0 wheel labelled by firstLabel, and the first list
          // into the mode 1 wheel labelled by secondLabel. Both use firstView and secondView as
          // their navigation views.
          WheelDayAdapter adapter = new WheelDayAdapter(this, secondDates, rootWheelView, secondWheelView, position, labelView, 0);
          selection.numberWheel = adapter;

          ArrayList<String> firstDates = lists[0];
          int positionB = selection.startIndex;
          View secondWheelViewB = secondView;
          TextView labelViewB = secondLabel;
          View rootWheelViewB = firstView;
          WheelAdapterBase adapterB = new WheelDayAdapter(this, firstDates, rootWheelViewB, secondWheelViewB, positionB, labelViewB, 1);
          selection.nameWheel = adapterB;
          // Set only after both nameWheel and numberWheel are assigned. The mode 1 adapter's constructor reads linked in
          // setItems, so it runs before this instance sets it.
          selection.linked = true;
          DayPicker selectionRef = selection;
          DayPicker selectionRef2 = selection;
          // Publishes a 1-based day, so a name wheel on index 1 publishes day 2.
          DayPicker.publishDay(selectionRef, adapterB.currentIndex + 1, DayPicker.shownDate(selectionRef2), true);
        } else {
          rootView.setVisibility(View.GONE);
        }
      }
    }
  }
}
