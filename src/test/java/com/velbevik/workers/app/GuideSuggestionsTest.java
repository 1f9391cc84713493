package com.velbevik.workers.app;

import android.app.Application;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;
import app.media.ExecutorHub;
import app.sync2.SyncJob;

import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The guide's upload: the ratings given to its places on the device are sent as suggestions and marked sent. */
@RunWith(RobolectricTestRunner.class)
public class GuideSuggestionsTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void ratingsOfTheSelectedGuideAreSent() throws Exception {
        standIn.start(null, null);
        Application context = RuntimeEnvironment.getApplication();
        StartApp.deviceStorage(context);
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        StartApp.online(context);
        // The launcher's splash sets up the app database; the notification question is skipped.
        StartApp.launch(context);
        // The selected guide, its city and a place of it rated 4 on the device.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSql("INSERT INTO ZGUIDE (ZIDMTRIP, ZSKU, ZISSELECTED) VALUES (5, 'lisbon', 1)", new String[0]);
        db.execSql("INSERT INTO ZCITY (ZIDMTRIP, ZGUIDE, ZSKU) VALUES (50, 5, 'lisbon_city')", new String[0]);
        db.execSql("INSERT INTO ZPOI (Z_PK, ZIDMTRIP, ZCITY, ZNAME) VALUES (1, 101, 50, 'Belem Tower')", new String[0]);
        db.execSql("INSERT INTO ZUSERRATING (ZPOI, ZRATING, ZALREADYSUGGESTED) VALUES (1, 4, 0)", new String[0]);

        // The upload, as a rating's or a suggestion's task starts it.
        ExecutorHub.postOnMainThread(new SyncJob(context, 1));
        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncGuideWorker.class, "lisbon")).getState());

        try (Cursor cursor = db.rawQuery("SELECT ZALREADYSUGGESTED FROM ZUSERRATING", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
        }
    }
}
