/*
 * Decides in the background which itinerary or trip journal screen to open, then launches it from
 * the given activity. Mode 0 refreshes the current trip and returns 0, so onRelease opens the
 * itinerary through NavigationHelper. Any other mode checks the database for a main, non-removed
 * journal of the current user, then opens either the journal screen or the journal main screen.
 * onRelease casts its argument to the type that loadInBackground returns for the same mode, and it
 * stops early once the activity is finished.
 */
package app.nav;

import android.app.Activity;
import android.database.Cursor;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.poi2.JournalStore;
import app.poi2.Trip;

import com.velbevik.view.itinerary.MyItineraryActivity;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;
import com.velbevik.view.journal.GuideTripJournalActivity;
import com.velbevik.view.journal.GuideTripJournalMainActivity;

public final class ItineraryLaunchTask extends BasePlayer {

    public final int mode;

    public ItineraryLaunchTask(Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    public final Activity activity;

    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0:
                final DatabaseHelper2 da = DatabaseHelper2.getInstance(activity.getApplicationContext());
                // The fetched trip is discarded and 0 is returned, so for this class only the
                // exists == 0 branch of onRelease is reached.
                Trip.fetchCurrent(true,  da );
                return 0;
            default:
                final DatabaseAccessor db = DatabaseHelper2.getInstance(activity.getApplicationContext());
                // Matches main journals that are not removed; the text from userFilterClause is
                // concatenated directly after it.
                final String mainJournalSelected = "zjournal.zismain=1  and  zjournal.ZREMOVED =0 ";
                boolean hasMainJournalFile = false;
                // Any exception or error from the query returns null, so onRelease opens neither
                // journal screen.
                try {
                    final boolean found;
                    try (final Cursor cursor = db.select("zjournal", "", new String[] { "zjournal.zidlocal" }, mainJournalSelected + JournalStore.userFilterClause(db.context), null, null)) {
                        // Only whether a first row exists matters; the selected id column is never
                        // read.
                        found = cursor != null && cursor.moveToFirst();
                    }
                    hasMainJournalFile = found;
                } catch (Throwable ignore) {
                    return null;
                }
                return hasMainJournalFile;

        }
    }

    @Override
    public final void onRelease(Object ob) {
        switch (mode) {
            case 0:
                final Integer exists = (Integer) ob;
                if (GuideDataUtils.isActivityFinished(activity)) {
                    return;
                }
                // Handles 0, 1 and 2 separately; any other integer falls through and does nothing.
                if (exists == null) {
                    return;
                } else if (exists == 0) {
                    NavigationHelper.openItinerary(activity, true);
                } else if (exists == 1) {
                    if (GuideDataUtils.isActivityFinished(activity)) {
                        return;
                    }
                    NavigationHelper.startActivityOf(activity, MyItineraryActivity.class, true);
                } else if (exists == 2) {
                    SuggestedItineraryActivity.launch(activity);
                }
                break;
            default:
                final Boolean hasMainJournal = (Boolean) ob;
                if (GuideDataUtils.isActivityFinished(activity)) {
                    return;
                }
                // A null result means the query failed, so no journal screen is opened.
                if (hasMainJournal == null) {
                    return;
                }
                // True opens the journal directly; false opens the journal main screen.
                if (hasMainJournal) {
                    GuideTripJournalActivity.launch(activity);
                } else {
                    NavigationHelper.startActivityOf(activity, GuideTripJournalMainActivity.class, true);
                }
                break;
        }
    }

}
