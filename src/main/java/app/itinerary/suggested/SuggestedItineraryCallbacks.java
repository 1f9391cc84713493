/*
 * Serves as both the activity result callback and the pull-to-refresh listener of the suggested
 * itinerary activity. A result code of -1 opens the itinerary and finishes this activity, and any
 * other code is ignored. A refresh gesture only calls stopRefreshing on the activity.
 */
package app.itinerary.suggested;

import app.nav.NavigationHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.velbevik.view.BaseInAppActivity;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;

/**
 * activity result and refresh callbacks for the suggested itinerary activity
 */
public final class SuggestedItineraryCallbacks implements ActivityResultCallback, OnRefreshListener {

    public final SuggestedItineraryActivity activity;

    public SuggestedItineraryCallbacks(SuggestedItineraryActivity suggestedItineraryActivity) {
	this.activity = suggestedItineraryActivity;
    }

    @Override
    public void onActivityResult(Object obj) {
	ActivityResult activityResult = (ActivityResult) obj;
	int i = SuggestedItineraryActivity.DEFAULT_CODE;
	BaseInAppActivity baseInAppActivity = this.activity;
	baseInAppActivity.getClass();
	// -1 is Activity.RESULT_OK; finishing right after opening the itinerary keeps back navigation
	// from returning to this screen.
	if (activityResult.getResultCode() == -1) {
	    NavigationHelper.openItinerary(baseInAppActivity, true);
	    baseInAppActivity.finish();
	}
    }

    @Override
    public void onRefresh() {
	int i = SuggestedItineraryActivity.DEFAULT_CODE;
	// No data is reloaded on refresh; the gesture only ends the indicator.
	activity.stopRefreshing();
    }
}
