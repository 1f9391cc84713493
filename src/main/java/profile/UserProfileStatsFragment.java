/*
 * Shows the user's profile counters and keeps their labels current. onViewCreated hides the trip
 * info block, wires the share button to a ClickDispatcher, keeps the three counter views as
 * fields, and posts ActionTask kind 1 through ExecutorHub. onDestroy clears those fields, and
 * handleLocationData reapplies the label texts when result 85 arrives.
 */
package profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.location2.BaseSubscriptionFragment;

import app.media.ExecutorHub;

import app.tasks.ClickDispatcher;

import app.journal.ActionTask;

import com.ceag.app.R;

import app.events.DialogResult;

public class UserProfileStatsFragment extends BaseSubscriptionFragment {
	public TextView visitedCityView;
	public TextView reviewsLeftView;
	public TextView picturesSuggestedView;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_profile_stats_fragment, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout must contain tripInfoLL and shareBtn, or these calls throw.
		view.findViewById(R.id.tripInfoLL).setVisibility(View.GONE);
		view.findViewById(R.id.shareBtn).setOnClickListener(new ClickDispatcher(this, 8));

		visitedCityView = view.findViewById(R.id.visitedCityBtn);
		reviewsLeftView = view.findViewById(R.id.reviewsLeftBtn);
		picturesSuggestedView = view.findViewById(R.id.picturesSuggestedBtn);

		ExecutorHub.postOnMainThread(new ActionTask(this, 1));


	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The counter views are cleared so they do not outlive the fragment.
		visitedCityView = null;
		reviewsLeftView = null;
		picturesSuggestedView = null;
	}

	@Override
	public final void handleLocationData(DialogResult result) {
		// Only result 85 resets the label texts; any other result is ignored.
		if(DialogResult.hasResult(result, 85)) {
			View view = this.getView();

			// getView is null before the view is created and after it is destroyed, and then no
			// label is touched.
			if (view != null) {
				( (TextView) view.findViewById(R.id.placeAddedTV)).setText(R.string.Places_added);
				((TextView)view.findViewById(R.id.Reviews_leftTV)).setText(R.string.Reviews_left);
				((TextView)view.findViewById(R.id.Pictures_suggestedTV)).setText(R.string.Pictures_suggested);
				((TextView)view.findViewById(R.id.titleTV)).setText(R.string.your_online_dashboard);
				((TextView)view.findViewById(R.id.journalLinkTV)).setText(R.string.itineraries__favorites__journals______);
			}

		}
	}
}
