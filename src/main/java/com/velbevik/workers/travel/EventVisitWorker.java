/*
 * Schedules one reminder alarm for each visit of the main trip whose reminder JSON has a positive
 * "minutes" lead. Rows from TripHelper.queryMainTripReminders are read one at a time. Each row's
 * visit start is built from the trip start date, the day number, an optional start time and the
 * UTC offset. The trigger time, localized text and intent extras then go to
 * EventVisitBroadcastReceiver.scheduleVisitAlarm. With auto_verify set, the run is skipped when
 * the stamp under "lt_time_2001" equals the value recorded under 2004 by an earlier finished run,
 * and each finished run records that stamp.
 */
package com.velbevik.workers.travel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;

import androidx.work.WorkerParameters;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;
import app.support2.AppUtils2;
import app.util.AppUtils;
import app.util.PrivatePrefs;

import com.bumptech.glide.TripHelper;
import com.velbevik.receiver.EventVisitBroadcastReceiver;
import com.velbevik.workers.BaseWorker;

import datetime.DateTimeUtils;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Locale;

import org.json.JSONObject;

import app.cursor.CursorReader;
import androidx.work.ListenableWorker;

public class EventVisitWorker extends BaseWorker {
    public EventVisitWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public final int getNotificationId() {
        return 140;
    }

    @Override
    public final ListenableWorker.Result getDefaultResult() {
        final boolean autoVerify = getInputData().getBoolean("auto_verify", false);
        return syncEventVisits(autoVerify, this);
    }

    public static ListenableWorker.Result syncEventVisits(boolean autoVerify, BaseWorker worker) {
        final Context context = worker.getApplicationContext();
        final long lastTravelTime = PrivatePrefs.getPrivatePrefs(context).getLongPref(-1L, "lt_time_2001");
        // The run is skipped only when auto-verify is on, a stamp exists (-1 means none stored)
        // and it matches the value recorded after the last finished run.
        if (autoVerify && lastTravelTime != -1L && lastTravelTime == PrivatePrefs.getLastTravelTime(2004, context)) {
            return ListenableWorker.Result.success();
        }

        final DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);

        int defaultValue = EventVisitBroadcastReceiver.DEFAULT_VALUE;
        try (final Cursor c = TripHelper.queryMainTripReminders(databaseHelper)) {

            final Locale locale = UserPreferences.getInstance(databaseHelper.appContext).locale;
            final String lang = locale == null ? "" : locale.getLanguage();
            JSONObject suppRmn;
            // When the worker stops running, the loop ends early and the rows after it are not
            // scheduled.
            while (c != null && c.moveToNext() && worker.isRunning()) {
                try {
                    final String reminder = CursorReader.getString("ZVISIT_ZREMINDER", c);
                    // A blank reminder or an empty "{}" object means the visit has no reminder.
                    if (AppUtils.isBlank(reminder) || "{}".equalsIgnoreCase(reminder)) {
                        continue;
                    }

                    try {
                        suppRmn = new JSONObject(reminder);
                    } catch (Exception exception) {
                        continue;
                    }
                    long notificationTime0 = suppRmn.optLong("minutes");
                    // The lead time is converted from minutes to seconds, so 30 becomes 1800. A
                    // missing key gives 0 through optLong, and that row is skipped like a negative
                    // value.
                    long notificationTime = notificationTime0 * 60L;
                    if (notificationTime <= 0L) {
                        continue;
                    }

                    final int visitId = CursorReader.getInt("ZVISIT_Z_PK", c);

                    // The offset is in whole hours; ofHours throws outside ±18, and the row-level
                    // catch then skips the row.
                    final ZoneOffset utcOffset = ZoneOffset.ofHours(CursorReader.getInt("ZA_ZUTCOFFSET", c));
                    final OffsetDateTime visitDate;
                    final long startDate = CursorReader.getLong("ZSTARTDATE", c);
                    visitDate = DateTimeUtils.epochToLocalDateTime(startDate).atOffset(utcOffset);
                    final int dayNmb = CursorReader.getInt("ZVISIT_ZDAYNUMBER", c);
                    // Day numbers start at 1, so day 3 adds two days to the trip start; a day
                    // number of 1 or less keeps the start date.
                    final OffsetDateTime actualVisitDate = dayNmb > 1 ? visitDate.plusDays(dayNmb - 1) : visitDate;

                    OffsetDateTime actualDateTime = actualVisitDate;

                    final String visitTime = CursorReader.getString("ZVISIT_ZSTART_TIME", c);
                    if (!AppUtils.isBlank(visitTime)) {
                        final LocalTime localTime = AppUtils2.parseLocalTime(visitTime);
                        // A start time replaces only the time of day and keeps the visit's date
                        // and offset; without one, the time of day comes from the trip start date.
                        actualDateTime = OffsetDateTime.of(actualVisitDate.toLocalDate(), localTime, actualVisitDate.getOffset());
                    }
                    long secondsUntil = DateTimeUtils.durationBetween(OffsetDateTime.now(utcOffset), actualDateTime).getSeconds();
                    if (secondsUntil < 0L) {
                        continue;
                    }
                    // The alarm fires notificationTime seconds before the visit, so a visit closer
                    // than that would get an alarm in the past and is skipped.
                    if (secondsUntil < notificationTime) {
                        continue;
                    }

                    // The trigger is on the elapsed-realtime clock. For a visit 7200 s away with
                    // an 1800 s lead, the alarm is set 5400 s (5,400,000 ms) after the current
                    // elapsedRealtime.
                    final long timeInMillis = ((secondsUntil - notificationTime) * 1000L) + SystemClock.elapsedRealtime();

                    String translatedText = null;

                    if (suppRmn.has("translations")) {
                        final JSONObject translations = suppRmn.optJSONObject("translations");
                        // A translation is used only when the user locale's language code is a key
                        // in "translations". Otherwise the text falls back to "text", or to an
                        // empty string.
                        if (translations != null && translations.length() > 0 && !AppUtils.isBlank(lang) && translations.has(lang)) {
                            translatedText = translations.optString(lang);
                        }
                    }
                    if (AppUtils.isBlank(translatedText)) {
                        translatedText = AppUtils.nullToDefault(suppRmn.optString("text"), "");
                    }

                    final Intent data = new Intent();

                    int travelType = CursorReader.getInt("ZVOYAGE_ZTRAVELTYPE", c);
                    // A travel type of -1 is sent as 1.
                    if (travelType == -1) {
                        travelType = 1;
                    }

                    data.putExtra("APP_NAME", CursorReader.getString("ZTIDES_ZGUIDESKU", c))
                            .putExtra("CURRENT_DEST_ID", CursorReader.getInt("ZTIDES_ZID", c))
                            .putExtra("VOYAGE_ID", CursorReader.getInt("ZVOYAGE_ZIDMTRIP", c))
                            .putExtra("DAY_NUMBER", dayNmb)
                            .putExtra("TRAVEL_TYPE", travelType)
                    ;
                    // "[minutes]" is filled with the raw minute count, not the converted seconds.
                    EventVisitBroadcastReceiver.scheduleVisitAlarm(
                            visitId,
                            CursorReader.getInt("ZVOYAGE_ZIDMTRIP", c),
                            timeInMillis,
                            translatedText.replace("[Activity Name]", CursorReader.getString("ZA_ZNAME", c))
                                    .replace("[minutes]", String.valueOf(suppRmn.optLong("minutes"))),
                            data,
                            databaseHelper.appContext
                    );
                } catch (Exception ignored) {
                    // Any failure inside a row skips only that row.
                    continue;
                }
            }
        } catch (Exception ignored) {
        }

        // The stamp read at the start is recorded only if the worker is still running. An
        // interrupted run therefore repeats on the next auto-verify run.
        if (worker.isRunning()) {
            PrivatePrefs.setLastTravelTime(2004, lastTravelTime, context);
        }
        return ListenableWorker.Result.success();
    }
}
