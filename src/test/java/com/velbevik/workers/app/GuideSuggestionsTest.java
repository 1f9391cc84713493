package com.velbevik.workers.app;

import android.app.Application;
import android.database.Cursor;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;
import app.media.ExecutorHub;
import app.sync2.SyncJob;

import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide's upload: the ratings given to its places on the device are sent as suggestions and marked sent. */
@RunWith(RobolectricTestRunner.class)
public class GuideSuggestionsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ratingsOfTheSelectedGuideAreSent() throws Exception {
        StubServer server = StubServer.start(0, folder.newFolder("stub-data"));
        System.setProperty("app.server", server.url());
        try {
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
            WorkManager workManager = WorkManager.getInstance(context);
            String name = BaseWorker.createUniqueName(context, SyncGuideWorker.class, "lisbon");
            long end = System.currentTimeMillis() + 30_000;
            List<WorkInfo> work = workManager.getWorkInfosForUniqueWork(name).get();
            while ((work.isEmpty() || !work.get(0).getState().isFinished()) && System.currentTimeMillis() < end) {
                StartApp.settle();
                work = workManager.getWorkInfosForUniqueWork(name).get();
                if (!work.isEmpty()) {
                    WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(work.get(0).getId());
                }
            }
            assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());

            try (Cursor cursor = db.rawQuery("SELECT ZALREADYSUGGESTED FROM ZUSERRATING", new String[0])) {
                assertTrue(cursor.moveToFirst());
                assertEquals(1, cursor.getInt(0));
            }
        } finally {
            server.stop();
            System.clearProperty("app.server");
        }
    }
}
