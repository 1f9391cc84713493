package app.airport;

import android.content.Context;

import com.ceag.app.R;

import org.json.JSONObject;

import app.api.ApiResponse;
import app.api.TravelApi;
import app.command.ActionCallback;
import app.database.DatabaseHelper2;
import app.guide.util.GuideDataUtils;
import app.sync2.TripUtils;
import pk.AppUtils;

/**
 * The delete button of a transport (or, with activityJson, an activity) that the traveller
 * created: deletes it from the trip on the server, then syncs the trip and closes the screen.
 */
public final class DeleteTransportTask implements ActionCallback {
    public TransportFragment fragment;
    public JSONObject messageJson;
    public JSONObject activityJson;
    public Context context;

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fragment);
    }

    @Override
    public Object createTask() {
        int voyageId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context));
        if (activityJson != null) {
            return TravelApi.deleteActivity(voyageId, context, activityJson.optInt("id"));
        }
        return TravelApi.deleteTransport(voyageId, context, messageJson.optInt("id"));
    }

    @Override
    public boolean handleResult(Object value) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return false;
        }
        if (ApiResponse.isSuccess((ApiResponse) value)) {
            TripUtils.scheduleTravelSync(context, false);
            fragment.dismiss();
            return true;
        }
        AppUtils.showTitleDialog(R.string.Error, fragment);
        return false;
    }
}
