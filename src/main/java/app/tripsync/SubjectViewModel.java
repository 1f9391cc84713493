package app.tripsync;

import android.app.Application;

import app.api.ApiResponse;
import app.api.TravelApi;
import app.guide.util.GuideDataUtils;
import app.support2.AppUtils2;
import app.task.ApplicationTask;
import app.util.AppUtils;

/**
 * The trip list's sync with the server: with download, the user's voyages are fetched and stored;
 * what it publishes is the ErrorResult of a failure, or null when there is none (nothing to fetch,
 * or the voyages stored).
 */
public final class SubjectViewModel extends ApplicationTask {

    public SubjectViewModel(Application application) {
        super(application);
    }

    @Override
    public Object loadWith(boolean download, Application application) {
        if (!download) {
            return null;
        }
        if (!AppUtils2.isNetworkAvailable(application)) {
            return new ErrorResult(505, false);
        }
        ApiResponse response = TravelApi.getUserVoyages(application);
        if (ApiResponse.hasCode(203, response)) {
            return new ErrorResult(203, false);
        }
        if (response == null || response.code == ApiResponse.NO_ANSWER) {
            return new ErrorResult(-500, false);
        }
        if (!ApiResponse.isSuccess(response) || !ApiResponse.hasStringPayload(response)) {
            return new ErrorResult(-501, false);
        }
        GuideDataUtils.syncVoyages(AppUtils.parseJsonSafe((String) response.data), this::isActiveRun, application);
        return null;
    }

    private boolean isActiveRun() {
        return active;
    }
}
