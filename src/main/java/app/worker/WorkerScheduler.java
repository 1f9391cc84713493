package app.worker;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.work.WorkManager;

import app.sync2.TripUtils;

import work.observers.LatestWorkObserver;

/**
 * Starts the trip sync again: the travel data worker that fetches the trip list (replacing a run
 * already waiting), as a refresh, so that the voyages are asked for whatever the main trip's
 * download state, and hands the state of its work to the observer for as long as owner lives.
 */
public final class WorkerScheduler {
    private WorkerScheduler() {
    }

    public static void restartWorkers(boolean forceDownload, LifecycleOwner owner, Observer observer, Context context) {
        TripUtils.Companion.enqueueTravelDataWorker(false, false, forceDownload, true, false, true, true, context);
        WorkManager.getInstance(context).getWorkInfosForUniqueWorkLiveData(TripUtils.class.getName() + "::2009_2001")
                .observe(owner, new LatestWorkObserver(observer));
    }
}
