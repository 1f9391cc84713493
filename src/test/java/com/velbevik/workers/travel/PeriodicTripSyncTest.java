package com.velbevik.workers.travel;

import android.app.Application;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.velbevik.workers.BaseWorker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import start.StandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The periodic trip sync that the trip screen queues runs, once due, to its end. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicTripSyncTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void periodicSyncRuns() throws Exception {
        standIn.start("[" + StandIn.ANN + "]", "[{\"id\": 31, \"user_ids\": [7], \"name\": \"Lisbon\", \"voyage_items\": []}]");
        Application context = RuntimeEnvironment.getApplication();
        StartApp.startSignedIn(context);
        StartApp.openTrip(context);

        String tag = BaseWorker.createTag(1268940, PeriodicTripSyncWorker.class);
        WorkInfo queued = WorkManager.getInstance(context).getWorkInfosByTag(tag).get().get(0);
        WorkManagerTestInitHelper.getTestDriver(context).setInitialDelayMet(queued.getId());
        WorkManagerTestInitHelper.getTestDriver(context).setAllConstraintsMet(queued.getId());
        // Its pass takes a few seconds of its own; once it ends the work waits for its next period, an hour on.
        long end = System.currentTimeMillis() + 30_000;
        WorkInfo run;
        do {
            StartApp.settle();
            run = WorkManager.getInstance(context).getWorkInfoById(queued.getId()).get();
        } while (run.getState() == WorkInfo.State.RUNNING && System.currentTimeMillis() < end);
        assertEquals(WorkInfo.State.ENQUEUED, run.getState());
        assertTrue(run.getNextScheduleTimeMillis() > System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(50));
    }
}
