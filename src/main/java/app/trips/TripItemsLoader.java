package app.trips;

import android.app.Application;
import android.database.Cursor;

import app.account.UserPreferences;
import app.base.BaseViewModel;
import app.database.DatabaseHelper2;
import app.util.AppUtils;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;

import java.util.ArrayList;

import app.cursor.CursorReader;

/**
 * Builds the booking-status filter rows from the trip database, one per distinct status, plus a
 * past-trips header when any trip has ended.
 */
public class TripItemsLoader extends BaseViewModel
{

    public TripItemsLoader(Application application) {
        super(application);
    }


    @Override
    public final Object process(Object t, Application context)
    {

        String currentOnGoingQuery;
        ArrayList<TripItem> items = new ArrayList<>();
        try
        {
            String currentOnGoingQuery_original = "select "
                    + "ZVOYAGE.ZBOOKINGSTATUS"
                    + " , (  ZTI_TRIPROLE_RELATION.zenddate < " + TripHelper.nowSeconds() + ") as ZVOYAGE_ZIS_PAST_TRIP from ZTI_TRIPROLE_RELATION "
                    + " left join ZVOYAGE ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID "
                    + " where " + TripHelper.userTripCondition("ZTI_TRIPROLE_RELATION")
                    + " group by " + "ZVOYAGE.ZBOOKINGSTATUS" + ",ZVOYAGE_ZIS_PAST_TRIP";
            // Maps statuses to 1..4, so rows sort as pending, confirmed, cancelled, then any other
            // status.
            String resultOrderBy = " order by "
                    + " case "
                    + "WHEN " + "ZVOYAGE.ZBOOKINGSTATUS" + " ='pending' THEN 1"
                    + " else "
                    + " (case "
                    + "WHEN " + "ZVOYAGE.ZBOOKINGSTATUS" + " ='confirmed' THEN 2"
                    + " else "
                    + " (case "
                    + "WHEN " + "ZVOYAGE.ZBOOKINGSTATUS" + " ='cancelled' THEN 3"
                    + " else 4 "
                    + "end ) "
                    + " end ) "
                    + " end asc ";

            currentOnGoingQuery = currentOnGoingQuery_original + resultOrderBy;
            try (Cursor cursor = DatabaseHelper2.getInstance(context).rawQuery(currentOnGoingQuery, null))
            {
                // The default "_none_" means no choice is stored, and then every status starts
                // selected. Otherwise a status is selected when it appears as a substring of the
                // stored text.
                String userSelected = UserPreferences.getInstance(context)
                        .getStringPrefPlain("BOOK_STAT_USER_SELEC", "_none_");
                for(boolean isPastTripItem = false;cursor != null && cursor.moveToNext();)
                {
                    String status = cursor.getString(0);
                    TripItem item = new TripItem(cursor.getPosition(), AppUtils.getStatusLabel(context, status),
                            "_none_".equalsIgnoreCase(userSelected) ||
                                    !AppUtils.isBlank(userSelected) && status != null && userSelected.contains(status),
                            status, AppUtils.getStatusIcon(status), false);

                    // Grouping also splits rows by the past flag, so one status can come back
                    // twice. The contains check on title and header flag keeps only the first.
                    // Blank statuses are never listed.
                    if(!AppUtils.isBlank(status) && !items.contains(item))
                        items.add(item);

                    // Once any row is past, the flag stays true, so the header is added after the
                    // last row. Example: rows (pending,0), (pending,1), (confirmed,0) give pending
                    // id 0, confirmed id 2 and header id 3.
                    if(!isPastTripItem)
                        isPastTripItem = CursorReader.getIntColumn("ZVOYAGE_ZIS_PAST_TRIP",cursor) == 1;
                    if(isPastTripItem && cursor.getPosition() == cursor.getCount()-1)
                    {
                        TripItem past = new TripItem(cursor.getPosition()+1,context.getString(R.string.Past_trips),
                                UserPreferences.getInstance(context)
                                        .getBooleanPref("BOOK_INCLUDE_PAST_TRIP", false),
                                null, AppUtils.getStatusIcon("pending"), true);
                        items.add(past);
                    }
                }
            }
        }catch (Exception ignored){}

        return items;
    }

}
