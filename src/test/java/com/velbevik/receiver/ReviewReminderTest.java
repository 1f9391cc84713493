package com.velbevik.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;

import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.travel.UserReviewWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The evening review reminder: while the trip is under way and a place visited has no review yet,
 * the alarm shows the reminder and sets the next one at 19:00.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewReminderTest {
    @Test
    public void reminderShowsAndTheNextIsSet() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        StartApp.signIn(context, 7, "tok-7");
        // Ann travels now with an agency that reviews activities; she visited a place she has not reviewed.
        long now = System.currentTimeMillis() / 1000;
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSql("INSERT INTO ZVOYAGE (ZIDMTRIP, ZNAME, ZGROUPID) VALUES (31, 'Lisbon', 4)", new String[0]);
        db.execSql("INSERT INTO ZTI_TRIPROLE_RELATION (ZVOYAGEID, ZISMAIN, ZTRIPROLEID, ZSTARTDATE, ZENDDATE) VALUES (31, 1, 1, "
                + (now - 172800) + ", " + (now + 172800) + ")", new String[0]);
        db.execSql("INSERT INTO ZGROUPINFO (ZGROUPID, ZNAME, ZHAS_REVIEW_ACTIVITIES) VALUES (4, 'Atlantic Tours', 1)", new String[0]);
        db.execSql("INSERT INTO ZPOI (ZIDMTRIP, ZIDSHARE, ZIDLOCAL, ZNAME, ZREVIEWABLE) VALUES (101, 0, '', 'Belem Tower', 1)", new String[0]);
        db.execSql("INSERT INTO ZVISIT (Z_PK, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL) VALUES (1, 101, 0, '')", new String[0]);
        db.execSql("INSERT INTO ZTI_VISIT_RELATION (ZVOYAGEID, ZTRIPROLEID, ZVISITPK) VALUES (31, 1, 1)", new String[0]);
        db.execSql("INSERT INTO ZUSERREVIEW (ZUSERID, ZVOYAGEID, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL, ZTEXT, ZIDSHARE)"
                + " VALUES (7, 31, 101, 0, '', '', 0)", new String[0]);

        // The review alarm goes off: the system hands its intent to the receiver.
        new UserReviewBroadcastReceiver().onReceive(context, UserReviewBroadcastReceiver.createReviewIntent(31, context));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        WorkManager workManager = WorkManager.getInstance(context);
        String name = BaseWorker.createUniqueName(context, UserReviewWorker.class, "");
        long end = System.currentTimeMillis() + 30_000;
        while (workManager.getWorkInfosForUniqueWork(name).get().isEmpty() && System.currentTimeMillis() < end) {
            StartApp.settle();
        }
        assertEquals(124, notifications.getActiveNotifications()[0].getId());
        // The reminder's worker sets the next alarm once it may run.
        StartApp.runWork(context, name);
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        ZonedDateTime at = Instant.ofEpochMilli(next.getTriggerAtMs()).atZone(ZoneId.systemDefault());
        assertEquals(19, at.getHour());
        assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
    }
}
