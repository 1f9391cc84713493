package observers;

import androidx.lifecycle.Observer;

import app.observer.ObserverRegistry;
import app.observer.ObserverRegistry2;

/**
 * Lets a screen stop watching the live model of one of its view models when its views go.
 */
public final class ApiResult {

    private ApiResult() {
    }

    /**
     * Stops observer watching the model of viewModel, an ObserverRegistry or ObserverRegistry2. A
     * null view model, as after a screen's onDestroy, or a null observer leaves nothing to stop.
     */
    public static void removeObserver(final Object viewModel, final Observer observer) {
        if (observer == null) {
            return;
        }
        if (viewModel instanceof ObserverRegistry) {
            ((ObserverRegistry) viewModel).removeObserver(observer);
        } else if (viewModel instanceof ObserverRegistry2 && ((ObserverRegistry2) viewModel).liveData != null) {
            ((ObserverRegistry2) viewModel).liveData.removeObserver(observer);
        }
    }
}
