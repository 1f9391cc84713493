package loaders;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.api.ApiResponse;
import app.command.ActionCallback;
import app.database.DatabaseHelper2;
import app.events.Analytics;
import app.guide.util.GuideDataUtils;
import app.http.HttpClient;
import app.journal3.DeleteTripDialog;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import app.support2.AppUtils2;
import app.sync2.TripUtils;
import app.util.UserSession;

import com.ceag.app.R;
import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

/**
 * The delete button of a trip form (a WaitingButton's task). Kind 2 is the trip form's: it offers
 * the trip's deletion in DeleteTripDialog. Kind 10 is the accommodation form's: the accommodation
 * (the form's ID_POI_KEY) is deleted from the main voyage on the server, the trip is synced again,
 * result 84 is told and the form closes; a failed request leaves it open with the connection
 * error.
 */
public final class CityLoader implements ActionCallback {
    public final Fragment fragment;
    public final int kind;

    public CityLoader(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        return !GuideDataUtils.isFragmentGone(fragment);
    }

    @Override
    public Object createTask() {
        if (kind != 10) {
            return null;
        }
        Context context = fragment.getContext();
        int voyageId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context));
        int accommodationId = GuideDataUtils.getIntExtra(fragment.getArguments(), "ID_POI_KEY");
        String url = ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/accommodations/%d", "https",
                ApiEndpoints.guidesPath, voyageId, accommodationId));
        return HttpClient.sendRequest("DELETE", url, UserSession.getAuthToken(context), "", true, context);
    }

    @Override
    public boolean handleResult(Object value) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return false;
        }
        if (kind != 10) {
            DeleteTripDialog dialog = new DeleteTripDialog();
            dialog.setStyle(1, R.style.DialogStyle);
            // The form edits the main trip, which the dialog deletes by its voyage id.
            android.os.Bundle arguments = new android.os.Bundle();
            arguments.putInt("voyage_id", com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(fragment.getContext())));
            dialog.setArguments(arguments);
            dialog.show(fragment.getChildFragmentManager(), DeleteTripDialog.class.toString());
            return false;
        }
        AddAccommodationFragment form = (AddAccommodationFragment) fragment;
        if (!ApiResponse.isSuccess((ApiResponse) value)) {
            pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(form.getContext()), form);
            return false;
        }
        TripUtils.scheduleTravelSync(form.getContext(), false);
        Analytics.track(84, form.getActivity());
        form.closeScreen();
        return true;
    }
}
