package com.velbevik.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.account.UserPreferences;
import app.database.DatabaseHelper2;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.travel.ScheduledNotificationWorker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.TimeZone;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A change of the device's time zone schedules the reminders and travel alarms of the user's trips again. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneChangeTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void tripRemindersAreScheduledAgain() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        // Ann is signed in and travels on a scheduled, confirmed voyage.
        StartApp.signIn(context, 7, "tok-7");
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSql("INSERT INTO ZVOYAGE (ZIDMTRIP, ZNAME, ZISSCHEDULED) VALUES (31, 'Lisbon', 1)", new String[0]);
        db.execSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN, ZTRIPROLEID) VALUES (31, 1, 1)", new String[0]);
        // Her flight leaves in 30 hours; its online check-in opens 24 hours before.
        db.execSql("INSERT INTO ZTI_TRANSPORT (ZID, ZTRANSPORT_TYPE, ZSTARTDATE, ZAIRLINE_COMPANY) VALUES (77, 'Plane', "
                + (System.currentTimeMillis() / 1000 + 30 * 3600) + ", 'TAP')", new String[0]);
        db.execSql("INSERT INTO ZTI_RELATION (ZVOYAGEID, ZTRIPROLEID, ZTRIPITEMID) VALUES (31, 1, 77)", new String[0]);
        // The zone the app last knew was Tokyo's; the device is now in New York.
        UserPreferences.getInstance(context).putStringSecure("PREF_TIMEZONE", "Asia/Tokyo");
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));

        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).setPackage(context.getPackageName()));
        WorkManager workManager = WorkManager.getInstance(context);
        long end = System.currentTimeMillis() + 30_000;
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm checkIn = null;
        while ((workManager.getWorkInfosForUniqueWork("ScheduledNotificationWorkerChain").get().isEmpty()
                || checkIn == null) && System.currentTimeMillis() < end) {
            StartApp.settle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.getType() == AlarmManager.ELAPSED_REALTIME_WAKEUP) {
                    checkIn = alarm;
                }
            }
        }

        List<WorkInfo> chain = workManager.getWorkInfosForUniqueWork("ScheduledNotificationWorkerChain").get();
        assertEquals(1, chain.size());
        assertTrue(chain.get(0).getTags().contains(BaseWorker.createTag(2002, ScheduledNotificationWorker.class)));
        assertEquals("America/New_York", UserPreferences.getInstance(context).getStringPrefPlain("PREF_TIMEZONE", null));
        // The travel alarms are set again too: the flight's check-in alarm a minute after its window opens.
        assertNotNull(checkIn);
        long delay = checkIn.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(delay > 6 * 3600_000L - 60_000L && delay < 6 * 3600_000L + 120_000L);
    }
}
