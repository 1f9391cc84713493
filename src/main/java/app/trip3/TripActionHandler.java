/*
 * Handles the trip screen's floating-menu clicks and swipe-to-refresh: the import option opens the
 * import dialog, the create option opens the creation dialog, and a refresh restarts the
 * background workers with the activity's work observer.
 */
package app.trip3;

import android.view.View;

import app.creation.CreateTripDialog;
import app.imagemenu.FabMenuCallback;
import importtrip.ImportTripDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import app.worker.WorkerScheduler;

import com.ceag.app.R;
import com.velbevik.view.travel.trip.activity.TripActivity;

public final class TripActionHandler implements OnRefreshListener, FabMenuCallback
{
    public TripActionHandler(final TripActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Each option matches two ids, its title text and its layout, the same pairs TripLoader
     * registers as fab sub-buttons; a click on any other view does nothing.
     */
    @Override
    public final void onClick(final View view)
    {
        // Open the import dialog
        if(view.getId() == R.id.fabImportTitleTV || view.getId() == R.id.fabImportLL)
            ImportTripDialog.showDialog(48976, activity.getSupportFragmentManager());

            // Open the creation dialog
        else if(view.getId() == R.id.fabCreateTitleTV || view.getId() == R.id.fabCreateLL)
            CreateTripDialog.show(true, activity.getSupportFragmentManager());
    }

    @Override
    public final void onRefresh()
    {
        // Restart the workers
        WorkerScheduler.restartWorkers(false, activity, activity.workObserver, activity.getApplicationContext());
    }

    public final TripActivity activity;
}
