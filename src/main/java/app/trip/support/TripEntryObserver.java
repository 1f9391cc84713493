/*
 * Reacts to the trip entry screen's LiveData streams, with one switch routing each value by kind.
 * Work results go to the activity's handleWorkInfo or onCancelWorkChanged, and travel data is
 * pushed into the trip adapter. Dialog results either rebuild the screen after a reset, show a
 * confirmation snackbar or open TripActivity. The kind 1 and kind 2 branches do nothing once the
 * activity is finishing.
 */
package app.trip.support;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.recycler.BaseRecyclerAdapter;
import app.callbacks.ListSubmitCallback;
import androidx.work.WorkInfo;
import app.device.DeviceUtils;
import app.deeplink.TripInfo;
import app.events.DialogResult;
import app.support2.TripQueries;
import app.itinerary.data.TravelDataLoader;
import app.itinerary.data.TravelDataResult;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.travel.destination.TripEntryActivity;
import com.velbevik.view.travel.trip.activity.TripActivity;

import trip.ui.TripEntryViews;

/**
 * One observer for several streams, where kind fixes how obj is cast. Kinds 0 and default take a
 * WorkInfo, kind 1 a TravelDataResult, kind 2 a DialogResult.
 */
public final class TripEntryObserver implements Observer {
    public final int kind;
    public final TripEntryActivity activity;

    public TripEntryObserver(TripEntryActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        TripEntryActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.handleWorkInfo((WorkInfo) obj);
                return;
            case 1:
                TravelDataResult result = (TravelDataResult) obj;
                int i = TripEntryActivity.INIT_FLAG;
                if (!activity.isFinishing()) {
                    // A null result shows the error snackbar and leaves the adapter's list
                    // untouched.
                    if (result == null) {
                        activity.showErrorSnackbar(R.string.An_error_has_occured__please_try_later);
                    } else {
                        TripInfo tripInfo = result.trip;
                        // The offline check runs only for results that are missing trip info or
                        // are not cached. When the device is offline, loading stops and a toast
                        // appears, yet the list below is still submitted for every non-null
                        // result.
                        if (tripInfo == null || !tripInfo.isCached) {
                            java.util.Objects.requireNonNull(activity.getApplicationContext());
                            if (!DeviceUtils.hasInternetConnection(activity.getApplicationContext())) {
                                activity.stopLoading();
                                TripQueries.showToastRes(R.string.No_network_is_detected, activity, 0);
                            }
                        }
                        BaseRecyclerAdapter adapter = activity.tripAdapter;
                        adapter.submitList(result.items, new ListSubmitCallback(activity, result, false, 8));
                    }
                }
                return;
            case 2:
                DialogResult res = (DialogResult) obj;
                int j = TripEntryActivity.INIT_FLAG;
                if (!activity.isFinishing()) {
                    // Code 855 resets the screen. The loader's four cache fields are nulled, the
                    // header texts are set back to their default strings, and then the trip source
                    // refresh, the connectivity refresh and requestData(20) run in that order.
                    if (DialogResult.matches(res, 855)) {
                        TravelDataLoader loader = (TravelDataLoader) activity.travelDataSource.get(false);
                        loader.cachedTrips = null;
                        loader.cachedItems = null;
                        loader.pendingTrips = null;
                        loader.pendingItems = null;
                        TripEntryViews headerPresenter = activity.headerPresenter;
                        // Without a header presenter, the header reset is skipped but the refresh
                        // and the data request still run.
                        if (headerPresenter != null) {
                            activity.getBaseContext();
                            com.google.android.material.datepicker.EightValueHolder rememberLocation = headerPresenter.rememberLocation;
                            ((TextView) rememberLocation.f).setText(R.string.Remember_Ship_Location);
                            ((TextView) rememberLocation.h).setText(R.string.Remember_location);
                            ((TextView) rememberLocation.d).setText(R.string.Directions_to_ship);
                            ((TextView) rememberLocation.g).setText(R.string.Directions_to_saved_location);
                            ((TextView) headerPresenter.guideSection.titleView).setText(R.string.My_Trips);
                            headerPresenter.tripSource.refresh();
                        }
                        activity.refreshWithConnectivityCheck(true);
                        activity.requestData(20);
                    } else if (DialogResult.matches(res, 82)) {
                        activity.showErrorSnackbar(R.string.The_accommodation_has_been_created);
                    } else if (!DialogResult.matches(res, 83, 84)) {
                        if (DialogResult.matches(res, 88)) {
                            activity.showErrorSnackbar(R.string.The_flight_has_been_created);
                        } else if (DialogResult.matches(res, 811)) {
                            activity.showErrorSnackbar(R.string.The_flight_has_been_updated);
                        } else if (DialogResult.matches(res, 89)) {
                            activity.showErrorSnackbar(R.string.The_flight_has_been_deleted);
                        } else if (DialogResult.matches(res, 813)) {
                            activity.showErrorSnackbar(R.string.The_activity_has_been_created);
                        } else if (DialogResult.matches(res, 814, 815, 816)) {
                            activity.showErrorSnackbar(R.string.Done);
                        } else if (DialogResult.matches(res, 820)) {
                            activity.showErrorSnackbar(R.string.The_activity_has_been_created);
                        } else if (DialogResult.matches(res, 819)) {
                            activity.showErrorSnackbar(R.string.The_activity_has_been_updated);
                        } else if (DialogResult.matches(res, 821)) {
                            activity.showErrorSnackbar(R.string.The_activity_has_been_deleted);
                        } else if (DialogResult.matches(res, 825)) {
                            // 825 opens TripActivity only when res.data, turned into a string and
                            // read as an integer, is below 1. For example, 0 opens it, while 3
                            // does nothing.
                            if (AppUtils.parseIntOrMinusOne(AppUtils.objectToString(res.data)) < 1) {
                                TripActivity.start(false, activity);
                            }
                        } else if (DialogResult.matches(res, 824)) {
                            // 824 opens TripActivity with no further check.
                            TripActivity.start(false, activity);
                        }
                    }
                }
                return;
            default:
                // Unlike kind 0, this path calls onCancelWorkChanged rather than handleWorkInfo.
                activity.onCancelWorkChanged((WorkInfo) obj);
                return;
        }
    }
}
