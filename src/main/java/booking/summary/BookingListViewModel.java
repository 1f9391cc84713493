/*
 * View model that keeps the Application; refresh posts a DispatchTask for this model onto the
 * event thread through ExecutorHub.
 */
package booking.summary;

import android.app.Application;

import app.journal3.DispatchTask;

import app.media.ExecutorHub;

import app.task.RefreshableModel;

import app.util.AppUtils;

public final class BookingListViewModel extends RefreshableModel {
    public final Application app;

    public BookingListViewModel(Application application) {
        this.app = application;
    }

    /** Appends {@code part} to {@code text}, separated by a comma when both are present. */
    public static String joinNonEmpty(String part, String text) {
        // A blank part returns text unchanged; for example part "B" with text "A" gives "A, B",
        // while a blank text gets no comma.
        if (!AppUtils.isBlank(part)) {
            if (!AppUtils.isBlank(text)) {
                text = android.support.v4.media.StringHelpers.concat(text, ", ");
            }
            text = android.support.v4.media.StringHelpers.concat(text, part);
        }
        return text;
    }

    @Override
    public final void refresh() {
        ExecutorHub.postOnEventThread(new DispatchTask(this, 28));
    }
}
