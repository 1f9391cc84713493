package app.location4;

import android.content.Context;
import android.location.Location;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.database.DatabaseHelper2;
import app.deeplink.ManageFlightInfo;
import app.media.ExecutorHub;
import app.support2.AppUtils2;
import app.util.BoundTask;
import app.util.PrivatePrefs;
import app.util4.AppUtils;

import com.bumptech.glide.TripHelper;
import com.velbevik.workers.BaseWorker;

import androidx.work.ListenableWorker;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Checks run only while the stored switch is on and a current trip with a date range exists. A
 * missing, restricted or undated trip turns the switch off.
 */
public final class TkLocationStrategy extends LocationCheckStrategy {

    public Future workFuture;
    public Future locationFuture;


    // ==============================
    // Eligibility
    // ==============================

    @Override
    public final boolean isEligible(Context context) {

        if (!PrivatePrefs.getPrivatePrefs(context)
                .getBooleanPref("has_tk_on", false)) {
            return false;
        }

        long lastSent = PrivatePrefs.getPrivatePrefs(context)
                .getLongPref(0, "kttssl1");

        // A positive stored time that has not yet passed holds off every check until then. The
        // value is set to the trip start further down.
        if (lastSent > 0 && lastSent >= AppUtils.now()) {
            return false;
        }

        if (!AppUtils.hasInternetConnection(context)) {
            return false;
        }

        long lastCheck = PrivatePrefs.getPrivatePrefs(context)
                .getLongPref(0, "tehthrw131ert1");

        if (lastCheck > 0 && AppUtils.now() - lastCheck < TimeUnit.MINUTES.toSeconds(5)) {
            return false;
        }

        // Clears the hold before the trip is read. -1 fails the positive test above, so only the
        // before-start branch can set the hold again.
        PrivatePrefs.getPrivatePrefs(context).putLongPref(-1,"kttssl1");
        ManageFlightInfo trip = TripHelper.getMainTripInfo(DatabaseHelper2.getInstance(context));

        if (ManageFlightInfo.isEmpty(trip)) {
            PrivatePrefs.setTkOn(context,false);
            return false;
        }

        // A restricted trip is allowed only when getUta returns 3.
        if (trip.restricted && PrivatePrefs.getUta(context)!=3) {
            PrivatePrefs.setTkOn(context,false);
            return false;
        }

        if (trip.dateRange == null) {
            PrivatePrefs.setTkOn(context,false);
            return false;
        }

        long now = AppUtils.now();
        long start = AppUtils2.toEpochSecond2(trip.dateRange[0]);
        long end = AppUtils2.toEpochSecond2(trip.dateRange[1]) + TimeUnit.DAYS.toSeconds(1);

        // Before the trip starts, its start time is stored as the hold. Later calls then stop at
        // the early check without reading the database.
        if (start > 0 && now <= start) {
            PrivatePrefs.getPrivatePrefs(context)
                    .putLongPref(start, "kttssl1");
            return false;
        }

        // A start of zero or less never qualifies.
        return start > 0 && now <= end;
    }


    // ==============================
    // Processing
    // ==============================

    @Override
    public final void processLocation(Location location, CallbackToFutureAdapter.Completer callback, BaseWorker context) {

        if (!context.isRunning()) {
            callback.set(ListenableWorker.Result.failure());
            return;
        }

        if (!AppUtils.hasInternetConnection(context.getApplicationContext())) {
            callback.set(ListenableWorker.Result.failure());
            return;
        }

        // Read before the field is overwritten, because the new future takes its place.
        final Future previous = workFuture;

        workFuture = ExecutorHub.replaceLoad(
                new BoundTask(this, context, callback, location, 2),
                previous
        );
    }


    // ==============================
    // Lifecycle
    // ==============================

    @Override
    public final void cancel() {
        // Fields are reset to null, so the next processLocation passes no earlier future.
        ExecutorHub.cancelFuture(locationFuture);
        locationFuture = null;

        ExecutorHub.cancelFuture(workFuture);
        workFuture = null;
    }


    @Override
    public final boolean shouldStop(Context context) {

        if (!PrivatePrefs.getPrivatePrefs(context)
                .getBooleanPref("has_tk_on", false)) {
            return true;
        }

        ManageFlightInfo trip = TripHelper.getMainTripInfo(DatabaseHelper2.getInstance(context));

        if (ManageFlightInfo.isEmpty(trip)) {
            return true;
        }

        if (trip.restricted && PrivatePrefs.getUta(context)!=3) {
            PrivatePrefs.setTkOn(context,false);
            return true;
        }

        if (trip.dateRange == null) {
            PrivatePrefs.setTkOn(context,false);
            return true;
        }

        return false;
    }

}
