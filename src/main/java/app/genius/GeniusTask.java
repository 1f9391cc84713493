package app.genius;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import app.database.DatabaseHelper2;
import app.dialogs.AlertDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.media.BasePlayer;
import app.poi2.Poi;
import app.poi2.Trip;

import com.ceag.app.R;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

/**
 * The Genius screen's work, by kind. 0 plans the current trip's days from its accommodation with
 * the screen's settings (pk.AppUtils.rebuildRouteVisits), behind a wait dialog whose session is the
 * wait message's id, so that closing it cancels the run; once the plan is saved the screen closes
 * with RESULT_OK. 1 (the screen opens) and 2 (another start was chosen) show the accommodation the
 * plan starts from, or hide its line when the trip has none.
 */
public final class GeniusTask extends BasePlayer {

    public final ItineraryGeniusActivity activity;
    public final int kind;

    public GeniusTask(ItineraryGeniusActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onPrepareInternal() {
        if (kind == 0 && !activity.isFinishing()) {
            activity.cancelled = false;
            String message = activity.getString(R.string.Please_wait_while_the__mTrip_Genius__calculates_your_trip_itinerary);
            pk.AppUtils.showProgressDialog(R.string.Please_wait_while_the__mTrip_Genius__calculates_your_trip_itinerary,
                    activity.getString(R.string.Cancel), null, message, null, activity);
        }
    }

    @Override
    public Object loadInBackground() {
        Context context = activity.getApplicationContext();
        DatabaseHelper2 db = DatabaseHelper2.getInstance(context);
        Poi accommodation = Poi.queryCurrentAccommodation(db);
        if (kind == 0) {
            Trip trip = Trip.fetchCurrent(true, db);
            // A trip without dates has no days to plan.
            if (trip == null || trip.startDate == null || trip.endDate == null || activity.cancelled) {
                return Boolean.FALSE;
            }
            pk.AppUtils.rebuildRouteVisits(trip, accommodation, db);
            return Boolean.TRUE;
        }
        if (accommodation == null) {
            return null;
        }
        try (Cursor cursor = db.rawQuery("SELECT ZNAME FROM ZPOI WHERE Z_PK = ?", new String[]{String.valueOf(accommodation.rowId)})) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public void onRelease(Object result) {
        if (activity.isFinishing()) {
            return;
        }
        if (kind == 0) {
            DialogFragmentBase.dismissByTag(activity.getSupportFragmentManager(), AlertDialogFragment.class.toString());
            if (Boolean.TRUE.equals(result) && !activity.cancelled) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            return;
        }
        if (activity.selectedAccommodationView != null) {
            String name = (String) result;
            activity.selectedAccommodationView.setText(name);
            activity.selectedAccommodationView.setVisibility(name == null ? View.GONE : View.VISIBLE);
        }
    }
}
