package com.velbevik.workers.app;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AlertDialog;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.database.DatabaseHelper2;
import app.poi2.DataSource;
import app.util.UserSession;

import com.velbevik.view.GuideContainerSplashScreenActivity;
import com.velbevik.view.itinerary.userreview.UserReviewActivity;
import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import start.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reviews screen's sync: the user's reviews written on the device are sent and get the server's id. */
@RunWith(RobolectricTestRunner.class)
public class UserReviewSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reviewsWrittenOnTheDeviceAreSent() throws Exception {
        File data = folder.newFolder("stub-data");
        Files.write(new File(data, "accounts.json").toPath(), ("[{\"id\": 7, \"email\": \"ann@example.com\","
                + " \"password\": \"secret\", \"authentication_token\": \"tok-7\"}]").getBytes(StandardCharsets.UTF_8));
        StubServer server = StubServer.start(0, data);
        System.setProperty("app.server", server.url());
        try {
            Application context = RuntimeEnvironment.getApplication();
            StartApp.deviceStorage(context);
            WorkManagerTestInitHelper.initializeTestWorkManager(context,
                    new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
            ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
            NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
            shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
            // The launcher's splash sets up the app database.
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Robolectric.buildActivity(GuideContainerSplashScreenActivity.class, launcher).setup();
            StartApp.settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            StartApp.settle();
            DataSource ann = new DataSource();
            ann.id = 7;
            ann.authenticationToken = "tok-7";
            UserSession.getInstance(context).saveUser(ann, context);
            // Ann's review of a place, written on the device and not sent yet.
            DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
            db.execSql("INSERT INTO ZUSERREVIEW (ZUSERID, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL, ZRATING, ZTEXT, ZVOYAGEID, ZIDSHARE)"
                    + " VALUES (7, 101, 0, '', 4, 'Worth the queue', 31, 0)", new String[0]);

            // The reviews screen starts the sync when it opens online.
            Robolectric.buildActivity(UserReviewActivity.class).setup();
            StartApp.settle();
            WorkManager workManager = WorkManager.getInstance(context);
            UUID id = workManager.getWorkInfosForUniqueWork(
                    BaseWorker.createUniqueName(context, SyncUserReviewWorker.class, "")).get().get(0).getId();
            WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(id);
            long end = System.currentTimeMillis() + 30_000;
            while (!workManager.getWorkInfoById(id).get().getState().isFinished() && System.currentTimeMillis() < end) {
                StartApp.settle();
            }
            assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(id).get().getState());

            try (Cursor cursor = db.rawQuery("SELECT ZIDSHARE FROM ZUSERREVIEW WHERE ZUSERID = 7", new String[0])) {
                assertTrue(cursor.moveToFirst());
                assertTrue(cursor.getInt(0) > 0);
            }
        } finally {
            server.stop();
            System.clearProperty("app.server");
        }
    }
}
