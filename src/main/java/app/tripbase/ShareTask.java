package app.tripbase;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import app.cursor.CursorReader;
import app.task.BaseTaskFactory;
import app.tripmodel.ListState;
import app.util.AppUtils;

import com.ceag.app.R;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A list of the user's trips read from the database (the coming, past or booked ones): a task run
 * with a search text calls loadMatches off the main thread and publishes the ListState it returns.
 */
public abstract class ShareTask extends BaseTaskFactory<ListState> {
    public final Application application;
    /** Made on the first row that shows dates, then kept. */
    public DateTimeFormatter dateFormatter;
    /** The list screen waiting on this list's next load; cleared when the tabs are built again. */
    public Object callback;

    public ShareTask(Application application) {
        this.application = application;
    }

    /**
     * The rows whose trip (or traveler) matches query, all of them for an empty query; scrollToTop
     * is handed on to the ListState.
     */
    public abstract ListState loadMatches(boolean scrollToTop, CharSequence query, Application application);

    /** Shows the state to the observers; from another thread it is posted to the main thread. */
    public void publish(ListState state) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(state);
        } else {
            postValue(state);
        }
    }

    /** "start - end" in the formatter's form; one date when the other is missing, "" with neither. */
    public static String formatDateRange(OffsetDateTime start, OffsetDateTime end, DateTimeFormatter formatter) {
        if (start == null && end == null) {
            return "";
        }
        if (start == null || end == null || start.toLocalDate().equals(end.toLocalDate())) {
            return formatter.format(start != null ? start : end);
        }
        return formatter.format(start) + " - " + formatter.format(end);
    }

    /** The line under a trip's name: its booking reference, "" without one. */
    public static String readTripInfo(Cursor cursor, Application application) {
        String reference = CursorReader.getString("ZVOYAGE_IDENTIFIER", cursor);
        return AppUtils.isBlank(reference) ? "" : application.getString(R.string.Booking_reference_STRING, reference);
    }
}
