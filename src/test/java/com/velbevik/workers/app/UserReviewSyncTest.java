package com.velbevik.workers.app;

import android.app.Application;
import android.database.Cursor;

import androidx.work.WorkInfo;

import app.database.DatabaseHelper2;

import com.velbevik.view.itinerary.userreview.UserReviewActivity;
import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The reviews screen's sync: the user's reviews written on the device are sent and get the server's id. */
@RunWith(RobolectricTestRunner.class)
public class UserReviewSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void reviewsWrittenOnTheDeviceAreSent() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", null);
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        // Ann's review of a place, written on the device and not sent yet.
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        db.execSql("INSERT INTO ZUSERREVIEW (ZUSERID, ZPOI, ZPOIIDSHARE, ZPOIIDLOCAL, ZRATING, ZTEXT, ZVOYAGEID, ZIDSHARE)"
                + " VALUES (7, 101, 0, '', 4, 'Worth the queue', 31, 0)", new String[0]);

        // The reviews screen starts the sync when it opens online.
        Robolectric.buildActivity(UserReviewActivity.class).setup();
        StartApp.settle();
        assertEquals(WorkInfo.State.SUCCEEDED,
                StartApp.runWork(context, BaseWorker.createUniqueName(context, SyncUserReviewWorker.class, "")).getState());

        try (Cursor cursor = db.rawQuery("SELECT ZIDSHARE FROM ZUSERREVIEW WHERE ZUSERID = 7", new String[0])) {
            assertTrue(cursor.moveToFirst());
            assertTrue(cursor.getInt(0) > 0);
        }
    }
}
