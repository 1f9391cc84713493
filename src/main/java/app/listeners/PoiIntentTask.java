/*
 * Background task that builds an Intent for a point of interest and then launches it, in one of
 * two modes fixed by the constructor used. Mode 0 loads the poi and builds a plain-text share
 * intent. Mode 1 builds a calendar edit intent whose begin and end span all accommodation visits
 * for the poi. loadInBackground returns null when no poi matches, and onRelease then does nothing;
 * otherwise onRelease launches through the pager fragment when one was given, else through the
 * activity.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import androidx.fragment.app.FragmentActivity;

import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import app.common.AppUtils;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.util6.AppHelpers;
import app.route.RouteSegment;
import app.media.BasePlayer;
import app.poi2.Poi;
import app.poi2.VisitQueries;
import app.sync2.TripUtils;
import app.support2.AppUtils2;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;

public final class PoiIntentTask extends BasePlayer {
    public final int mode;
    public final int poiId;
    public final FragmentActivity activity;
    public final PoiPagerFragment fr2;

    /**
     * The two constructors differ only in argument order; this id-first one selects share mode 0.
     */
    public PoiIntentTask(int mPoiId, FragmentActivity activity, PoiPagerFragment lifecycleOwner) {
        this.mode = 0;
        poiId = mPoiId;
        this.activity = activity;
        this.fr2 = lifecycleOwner;
    }

    /**
     * The activity-first order selects calendar mode 1.
     */
    public PoiIntentTask(FragmentActivity activity, int poiId, PoiPagerFragment poiPagerFragment) {
        this.mode = 1;
        this.activity = activity;
        this.poiId = poiId;
        this.fr2 = poiPagerFragment;
    }

    @Override
    public Object loadInBackground() {
        switch (mode) {
            case 0: {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                Context ctx = activity;
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(ctx.getApplicationContext());
                Poi poi;
                if (null == (poi = Poi.loadPoi(poiId, databaseHelper2))) {
                    intent = null;
                } else {
                    String shareText = TripUtils.buildShareText(poi, "\n", ctx);
                    intent.setType("text/plain");
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                }
                return intent;
            }

            default: {
                Context ctx = activity.getApplicationContext();
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(ctx);
                Poi poi = Poi.loadPoi(poiId, databaseHelper2);
                Intent intent = null;
                if (poi != null) {
                    intent = new Intent(android.content.Intent.ACTION_EDIT);
                    // The two boolean flags are passed to the visit query as given.
                    ArrayList<RouteSegment> visits = VisitQueries.getAccommodationVisits(poi, false, true, DatabaseHelper2.getInstance(ctx));
                    LocalDateTime finalBeginTime = null, finalEndTime = null;
                    // Each visit widens the range: begin keeps the earliest start and end the
                    // latest end, and the extras are overwritten each pass. Starts on day 3 then
                    // day 1 give a begin on day 1; an empty list leaves both time extras and the
                    // timezone unset.
                    for (RouteSegment visit : visits) {
                        LocalDateTime fromBegin = visit.startDate;
                        LocalDateTime toEnd = visit.endDate;
                        if (fromBegin != null) {
                            LocalTime evStart = AppUtils2.parseLocalTime(visit.startTime);
                            LocalDateTime evStartDate
                                    = null == evStart
                                    ? fromBegin.withHour(12)
                                    : fromBegin.withHour(evStart.getHour())
                                    .withMinute(evStart.getMinute());
                            if (finalBeginTime != null) {
                                evStartDate = AppUtils.minDateTime(evStartDate, finalBeginTime);
                            }
                            // Calendar extras take epoch milliseconds, hence seconds times 1000.
                            long startMillis = AppUtils.toEpochSeconds(evStartDate) * 1000L;
                            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis);
                            finalBeginTime = evStartDate;
                        }
                        if (toEnd != null) {
                            LocalTime evEnd = AppUtils2.parseLocalTime(visit.endTime);
                            LocalDateTime evEndDate
                                    = null == evEnd
                                    ? toEnd.withHour(12)
                                    : toEnd.withHour(evEnd.getHour())
                                    .withMinute(evEnd.getMinute());

                            if (finalEndTime != null) {
                                evEndDate = AppUtils.maxDateTime(evEndDate, finalEndTime);
                            }
                            long endMillis = AppUtils.toEpochSeconds(evEndDate) * 1000L;
                            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
                            finalEndTime = evEndDate;
                        }
                        // Put once per visit, so it is present only when at least one visit
                        // exists.
                        intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
                    }

                    String params = TripUtils.buildRouteText(poi, visits, "", "\n", ctx);
                    intent.putExtra(CalendarContract.Events.DESCRIPTION, params);
                    intent.putExtra(CalendarContract.Events.TITLE, poi.translatedName);
                    // The events content URI as data targets a calendar event for this edit
                    // intent.
                    intent.setData(CalendarContract.Events.CONTENT_URI);
                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, poi.address2);
                }
                return intent;
            }
        }

    }


    @Override
    public void onRelease(Object object) {
        switch (mode) {
            case 0: {
                final Intent intent = (Intent) object;
                // Skips launching when the activity is invalid by the time loading ends or when
                // the poi was not found.
                if (!GuideDataUtils.isActivityInvalid(activity) && intent != null) {
                    // Prefers the fragment when one was supplied and falls back to the activity
                    // otherwise.
                    if (null == fr2) {
                        AppHelpers.shareIntent(intent, activity);
                    } else {
                        AppHelpers.shareIntentFromFragment(intent, fr2);
                    }
                }
                break;
            }

            default: {
                final Intent intent = (Intent) object;
                if (!GuideDataUtils.isActivityInvalid(activity) && intent != null) {
                    if (null != fr2) {
                        fr2.startActivity(intent);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            }
        }


    }
}
