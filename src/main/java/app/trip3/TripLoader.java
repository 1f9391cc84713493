/*
 * Loads data for the trip screen in two modes chosen by type and applies it in onRelease, which
 * casts the object that loadInBackground returns for the same type. INIT looks up the merge and
 * creation groups and rebuilds the floating action menu from them; any other type works out which
 * travel tab to show and asks TripViewModelFactory to load trips for it.
 */
package app.trip3;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import app.account.UserPreferences;
import app.ancillary.AncillaryModel;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.common.CommonUtils;
import app.time.TimeUtils;
import app.poi2.Ancillary;
import app.trip.TripViewModelFactory;
import app.util.TimeConstants;

import com.ceag.app.R;
import com.velbevik.view.travel.trip.activity.TripActivity;

import java.time.Duration;
import java.time.Instant;

public final class TripLoader extends BasePlayer
{
    public TripLoader(final TripActivity activity, final int type)
    {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final Object loadInBackground()
    {
        switch (type)
        {
            case INIT:

                // Load the merge and creation groups
                return new AncillaryModel[]{Ancillary.findGroupByType("merge_user", activity.getDb()), Ancillary.findGroupByType("create_new_voyage", activity.getDb())};

            default:

                // Check for a setting
                int index = UserPreferences.getInstance(activity.getApplicationContext()).getIntPref(-1, "LAST_TRAVEL_TAB_SELECTION");
                // A saved choice other than -1 is returned as is; -1 means no tab was saved, so
                // the database decides.
                if (index == -1)
                {
                    // Check for a loaded trip
                    final DatabaseAccessor db = DatabaseHelper2.getInstance(activity.getApplicationContext());
                    // b stays null when the query throws or yields no row, which later selects
                    // index 0.
                    boolean[] b = null;
                    // The one row has three columns: column 0 is a trip id from ZVOYAGE, column 1
                    // the id of a trip whose role relation has no start date or starts now or
                    // later, and column 2 the guide's travel update time in epoch seconds.
                    try (final Cursor c = db.rawQuery2(
                            " SELECT  zvoyage.zidmtrip , " +

                            // A trip that has no start date or has not started yet
                            "(SELECT ZVOYAGE.zidmtrip from ZTI_TRIPROLE_RELATION  left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID  WHERE    ifnull(ZTI_TRIPROLE_RELATION.zstartdate,-1) < 1  or ZTI_TRIPROLE_RELATION.zstartdate >= " + TimeUtils.currentEpochSeconds() +
                            " limit 1 ) , " +

                            // The guide's travel update time
                            "(select ZGUIDE.ZTRAVELUPDATE from zguide  where  zsku='ceag_app' )  FROM ZVOYAGE  limit 1 ", null))
                    {
                        if (null != c && c.moveToFirst())
                        {
                            // Read the trip flags and whether the guide data is outdated
                            final long lastUpdate = c.getLong(2);
                            // b[2] is true when lastUpdate is below 1, or when a connection exists
                            // and at least CACHE_SECONDS have passed; lastUpdate 0 gives true
                            // without a network check.
                            b = new boolean[] {c.getInt(0)>0, c.getInt(1)>0, lastUpdate < 1L || CommonUtils.hasInternetConnection(db.context) && Duration.between(Instant.ofEpochSecond(lastUpdate), Instant.now()).getSeconds() >= TimeConstants.CACHE_SECONDS};
                        }
                    }
                    catch (final Throwable ignored)
                    {
                        // The default index is used
                    }

                    // Detect and select the default index value
                    index = null == b || b[1] ? 0 : 1;
                }
                // Example: with no saved tab and an upcoming trip, column 1 is positive and index
                // is 0; with only started trips it is 1.
                return index;
        }
    }

    @Override
    public final void onRelease(final Object o)
    {
        switch (type)
        {
            case INIT:

                final AncillaryModel[] groups = (AncillaryModel[])o;
                if (!activity.isFinishing() && null != groups)
                {
                    // groups[0] is the merge_user group, which enables import, and groups[1] the
                    // create_new_voyage group, which enables creation; the sub-buttons are cleared
                    // before adding, so an INIT rerun from TripObserver does not register them
                    // twice.
                    final boolean isImport = groups[0] != null, isCreate = groups[1] != null;

                    // Open the fab menu and add the options
                    if (null != activity.fabMenu)
                    {
                        // Clear
                        activity.fabMenu.subButtons.clear();

                        // Close the menu
                        if(!isImport && !isCreate)
                            activity.fabMenu.setMenuVisibility(View.GONE);
                        else
                        {
                            // Set the select mode
                            activity.fabMenu.singleActionMode = !isCreate || !isImport;

                            // Add the create option
                            if (isCreate)
                            {
                                // Create is registered before import; singleActionMode, set above,
                                // is true when exactly one of the two options exists.
                                final TextView fabCreateTitle = activity.findViewById(R.id.fabCreateTitleTV);
                                fabCreateTitle.setText(R.string.Create_a_trip);
                                activity.fabMenu.addSubButtons(fabCreateTitle, activity.findViewById(R.id.fabCreateLL));
                            }

                            // Add the import option
                            if (isImport)
                            {
                                final TextView fabImportTitle = activity.findViewById(R.id.fabImportTitleTV);
                                fabImportTitle.setText(R.string.Import_a_trip);
                                activity.fabMenu.addSubButtons(fabImportTitle, activity.findViewById(R.id.fabImportLL));
                            }
                            activity.fabMenu.setMenuVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            // Passes the tab index from loadInBackground to loadTrips, skipped while the activity
            // is finishing.
            default:

                // Load a new search
                if (!activity.isFinishing())
                    ((TripViewModelFactory)GuideDataUtils.getViewModelForActivity(TripViewModelFactory.class, activity)).loadTrips(1934, (Integer)o);
                break;
        }
    }

    //
    // Inner type
    //

    final static int INIT = 0, LOAD_FROM_LOCAL = 1;

    //
    // Members
    //

    public final TripActivity activity;
    public final int type;
}
