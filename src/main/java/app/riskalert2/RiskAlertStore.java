package app.riskalert2;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.state.ViewState;

import app.observer.ObserverRegistry2;

public class RiskAlertStore extends ObserverRegistry2 {
	/**
	 * Posts a ViewState built from the given value and 0 to the store shared by the activity.
	 */
	public static void sendRiskAlertAction(int i, FragmentActivity fragmentActivity) {
		RiskAlertStore store = (RiskAlertStore) GuideDataUtils.getViewModelForActivity(RiskAlertStore.class, fragmentActivity);
		store.post(new ViewState(i, 0));
		// Once the state has reached the observers, the store holds none (a null state, which they pass over), so that
		// a page opened later on the same screen is not closed by it.
		ExecutorHub.getInstance().mainHandler.post(() -> store.post(null));
	}

	/**
	 * Subscribes the observer with the activity as lifecycle owner and returns that activity's
	 * shared store.
	 */
	public static RiskAlertStore attach(
			Observer observer, FragmentActivity fragmentActivity) {
		RiskAlertStore riskAlertStore =
				(RiskAlertStore)
						GuideDataUtils.getViewModelForActivity(
								RiskAlertStore.class, fragmentActivity);
		// The cast relies on createLiveData below always returning a RiskAlertViewModel.
		RiskAlertViewModel riskAlertViewModel = (RiskAlertViewModel) riskAlertStore.liveData;
		ObserverRegistry2.requireLiveData(riskAlertViewModel);
		riskAlertViewModel.observe(fragmentActivity, observer);
		return riskAlertStore;
	}

	@Override
	public final LiveData create() {
		return new RiskAlertViewModel();
	}
}
