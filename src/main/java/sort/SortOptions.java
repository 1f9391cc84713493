package sort;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.poi2.GuideItem2;
import app.poi2.Trip;
import app.util.AppUtils;

/**
 * The order of a subject's place list.
 */
public final class SortOptions {

    private SortOptions() {
    }

    /**
     * The sort the user chose for the list, kept under optionKey; without one, a list by date sorts
     * by the trip's dates when the trip has them, else by the activities' dates, and any other list
     * by the subject's default sort in the guide's configuration.
     */
    public static String resolveSortKey(int subjectId, boolean byDate, Trip trip, String optionKey, DatabaseHelper2 db) {
        String chosen = AppUtils.isBlank(optionKey) ? null
                : UserPreferences.getInstance(db.context).getStringPrefPlain(optionKey, null);
        if (!AppUtils.isBlank(chosen)) {
            return chosen;
        }
        if (byDate) {
            return trip != null && trip.hasDates() ? "trip_dates" : "ac_date";
        }
        return GuideItem2.getSortKey(subjectId, db);
    }
}
