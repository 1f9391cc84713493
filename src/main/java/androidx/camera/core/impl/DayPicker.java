package androidx.camera.core.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ceag.app.R;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.calendar.dialog.DayLabelsLoader;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.model.SyncState;
import app.shortcut.ProfileViewModelFactory;
import app.task.ApiCallbackQueue;
import app.wheel.WheelAdapterBase;

/**
 * The calendar's day picker: two linked wheels over the days of the current trip (the day name and
 * the day of month, or "Day" and its number for a trip without dates), filled by a
 * {@link DayLabelsLoader} in the view it is given. Each chosen day is published as a
 * {@link SyncState} to the activity's {@link ProfileViewModelFactory}. The owner releases the
 * wheels, the days and the registry, and nulls each field. The other uses of this shrunk name
 * (a media session binder, an intent builder) are not this class.
 */
public final class DayPicker {
    /** Index of the day the wheels start on. */
    public int startIndex;
    /** Set once both wheels exist, so that a move on one is mirrored on the other. */
    public boolean linked;
    /** The trip's dates, one a day; empty for a trip without dates. */
    public Object days = new ArrayList<OffsetDateTime>();
    /** The day name wheel, which leads. */
    public WheelAdapterBase nameWheel;
    /** The day number wheel. */
    public WheelAdapterBase numberWheel;
    /** Where the chosen day goes; null without a fragment activity. */
    public ProfileViewModelFactory dayRegistry;

    /**
     * Finds the picker's views in view and loads the days; with fewer than two days the picker is
     * hidden. highlighted draws the wheels for a coloured background.
     */
    public DayPicker(boolean highlighted, boolean multiDay, View view, DatabaseHelper2 tripData, Activity activity) {
        if (activity instanceof FragmentActivity) {
            dayRegistry = GuideDataUtils.getViewModelForActivity(ProfileViewModelFactory.class, (FragmentActivity) activity);
        }
        ExecutorHub.execute(new DayLabelsLoader(this, view.getContext(), multiDay, tripData,
                view.findViewById(R.id.dayPickerLL), view.findViewById(R.id.previousDayBtn),
                view.findViewById(R.id.nextDayBtn), (TextView) view.findViewById(R.id.dayNumberTV),
                highlighted, (TextView) view.findViewById(R.id.dayNameTV)));
    }

    /** The date of the day the leading wheel shows; null for a trip without dates. */
    public static OffsetDateTime shownDate(DayPicker picker) {
        ArrayList<OffsetDateTime> days = (ArrayList<OffsetDateTime>) picker.days;
        if (days == null || picker.nameWheel == null || picker.nameWheel.currentIndex >= days.size()) {
            return null;
        }
        return days.get(picker.nameWheel.currentIndex);
    }

    /**
     * Publishes the chosen day, counted from 1, with its date; first tells whether the wheels were
     * just filled (true) or the user moved them (false).
     */
    public static void publishDay(DayPicker picker, int dayNumber, OffsetDateTime date, boolean first) {
        if (picker.dayRegistry == null) {
            return;
        }
        SyncState state = new SyncState();
        state.count = dayNumber;
        state.timestamp = date;
        state.enabled = first;
        ((ApiCallbackQueue) picker.dayRegistry.get(true)).publish(state);
    }
}
