/*
 * Saves a trip's current day through Trip.updateCurrentDay, then opens the point-of-interest
 * dialog on the ItineraryDayFragment held by the owning FragmentCallbacks. The constructor copies
 * the trip keys and an application context from the fragment, so it must run while the fragment is
 * attached and its tripDay is non-null. After that, loadInBackground needs no fragment state, and
 * onRelease uses the fragment only after checking that it is not gone.
 */
package itinerary;

import android.content.Context;

import app.database.DatabaseHelper2;

import app.media.BasePlayer;

import app.guide.util.GuideDataUtils;

import app.poi2.Trip;

public final class DayUpdateTask extends BasePlayer {
    public final FragmentCallbacks owner;
    public final int tripId;
    public final int dayId, startTime, endTime, visitIndex;
    public final boolean notify;
    public final String note;
    /**
     * Copied from the fragment's tripDay at construction, so a later replacement or clearing of
     * tripDay does not change which trip row is updated.
     */
    private final int tripPk, tripShareId;
    private final Context appContext;

    @Override
    public final Object loadInBackground() {
        // The trip keys and context were captured at construction, while the fragment was attached.
        int pk = this.tripPk;
        int shareId = this.tripShareId;
        Context context = this.appContext;
        DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(context);
        // Nothing is returned from the update, and onRelease ignores its argument.
        Trip.updateCurrentDay(this.tripId, dayId, pk, shareId, databaseHelper);
        return null;
    }

    @Override
    public final void onRelease(Object obj) {
        FragmentCallbacks callbacks = this.owner;
        // After onDestroy or detachment the dialog is skipped, but the database change already
        // made stays.
        if (!GuideDataUtils.isFragmentGone((ItineraryDayFragment) callbacks.target)) {
            ItineraryDayFragment fragment = (ItineraryDayFragment) callbacks.target;
            String str = this.note;
            int day = this.dayId;
            fragment.openPoiDialog(this.startTime, this.endTime, this.visitIndex, this.notify, str, day);
        }
    }

    public DayUpdateTask(FragmentCallbacks owner, int tripId, int dayId, int startTime, int endTime, int visitIndex, boolean notify, String note) {
        this.owner = owner;
        this.tripId = tripId;
        this.dayId = dayId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.visitIndex = visitIndex;
        this.notify = notify;
        this.note = note;
        ItineraryDayFragment fragment = (ItineraryDayFragment) owner.target;
        Trip trip = fragment.tripDay;
        this.tripPk = trip.pk;
        this.tripShareId = trip.shareId;
        this.appContext = fragment.getContext().getApplicationContext();
    }
}
