/*
 * Runs one of two background jobs, chosen by which constructor built the task. In mode 0, from the
 * constructor that takes the activity first, it rewrites accommodation visits for a day range of
 * the main trip while progress is shown. It then returns whether every rewrite succeeded. In mode
 * 1, from the constructor that takes the trip id first, it looks up the trip's guide SKU and
 * passes it to TripHelper.selectGuide with the same day range.
 */
package app.util;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.common.CommonUtils;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.location.worker.TravelHelper;
import app.media.BasePlayer;
import app.launcher.ActivityLauncher;
import app.poi2.Poi;
import app.poi2.Trip;
import app.poi2.VisitQueries;

import java.time.OffsetDateTime;

public final class BackgroundTask extends BasePlayer {
    public final int mode;
    public final int tripId;
    public final FragmentActivity activity;
    public final int startDay;
    public final int endDay;

    public BackgroundTask(int tripId, FragmentActivity activity, int startDay, int endDay) {
        super();
        this.mode = 1;
        this.tripId = tripId;
        this.activity = activity;
        this.startDay = startDay;
        this.endDay = endDay;
    }

    public BackgroundTask(FragmentActivity activity, int tripId, int startDay, int endDay) {
        super();
        this.mode = 0;
        this.activity = activity;
        this.tripId = tripId;
        this.startDay = startDay;
        this.endDay = endDay;
    }

    @Override
    public final Object loadInBackground() {
        switch(this.mode) {
            case 0: {
                DatabaseHelper2 db = DatabaseHelper2.getInstance(activity);
                int totalDays = endDay;
                int firstDay = startDay;
                boolean adjusted = false;
                // Non-positive days or a negative trip id skip all work, so the result is false
                // and Trip.current stays untouched.
                if(totalDays >= 1 && firstDay >= 1 && tripId >= 0) {
                    try {
                        // When the range spans more than one day, the last day is excluded: start
                        // 2 and end 5 give days 2 to 4, while start 2 and end 3 keep both days.
                        int lastDay = totalDays - firstDay > 1 ? totalDays - 1 : totalDays;
                        Trip trip = Trip.loadMainTrip(true, db);
                        int tripPk = trip.pk;
                        int accType = TravelHelper.findAccommodationPeriodTypeId(db);
                        OffsetDateTime startDate = trip.startDate;
                        OffsetDateTime endDate = trip.endDate;
                        int dayCount = lastDay - firstDay;
                        long tripLength = startDate != null && endDate != null ? CommonUtils.daysBetweenDates(startDate, endDate) : 2L;
                        // Trip length defaults to 2 days when either date is missing. Ranges more
                        // than one day longer than the trip are skipped and return false, so a
                        // 3-day trip allows a dayCount of up to 4.
                        if((double)dayCount > tripLength + 1L) {
                            // Range is longer than the trip itself: nothing to adjust
                        } else if(firstDay == lastDay) {
                            // Existing visits of the accommodation type are deleted for the day
                            // before a new one is appended.
                            Poi.deleteVisitDay(firstDay, accType, tripPk, db);
                            adjusted = VisitQueries.addVisitAtEnd(this.tripId, firstDay, accType, tripPk, false, db);
                        } else {
                            boolean allOk = true;

                            // The index is offset by one, so val runs from firstDay to lastDay
                            // inclusive. One failed add makes the result false, but the remaining
                            // days are still processed.
                            for(int day = firstDay - 1; day <= lastDay - 1; ++day) {
                                int val = day + 1;
                                Poi.deleteVisitDay(val, accType, tripPk, db);
                                allOk &= VisitQueries.addVisitAtEnd(this.tripId, val, accType, tripPk, false, db);
                            }

                            adjusted = allOk;
                        }
                    } catch (Throwable ignored) {
                    }

                    Trip.current = null;
                }

                return adjusted;
            }
            default: {
                int id = this.tripId;
                DatabaseAccessor db = DatabaseHelper2.getInstance(this.activity.getApplicationContext());
                String rawKey = null;

                try {
                    // Selects the SKU of the guide whose trip id matches, joining the translation
                    // for the user's language code.
                    Cursor cursor = db.rawQuery2(" SELECT zguide.zsku  FROM zguide " + DatabaseAccessor.joinGuideTranslation(UserPreferences.getLanguageCode(db.context)) + " WHERE  zguide.zidmtrip=" + id, null);
                    String value = null;

                    try {
                        // The result stays null when there is no row or the query throws.
                        if(cursor != null && cursor.moveToFirst()) {
                            value = cursor.getString(0);
                        }
                    } catch (Throwable error) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            error.addSuppressed(closeError);
                        }

                        throw error;
                    }

                    if(cursor != null) {
                        cursor.close();
                    }
                    rawKey = value;
                } catch (Throwable ignored) {
                }

                return rawKey;
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch(mode) {
            case 0:
                Boolean flag = (Boolean) result;
                ActivityLauncher.hideProgress(this.activity);
                return;
            default:
                // The SKU may be null when no guide matched, and it is still passed on with
                // startDay and endDay.
                String sku = (String) result;
                FragmentActivity fragmentActivity = this.activity;
                com.bumptech.glide.TripHelper.selectGuide(sku, this.startDay, this.endDay, -1, null, fragmentActivity);
        }
    }

    @Override
    public void onPrepareInternal() {
        switch (this.mode) {
            case 0:
                // The progress shown here is hidden again in onRelease for the same mode.
                ActivityLauncher.showProgress(56500, this.activity);
                break;
            default:
                return;
        }

    }
}
