/*
 * Gets the activity-scoped instance of this view model and subscribes the given observer to its
 * live data, which create supplies as a ScopedViewModel.
 */
package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import app.guide.util.GuideDataUtils;

import app.observer.ObserverRegistry2;

public class CityTaskFactory extends ObserverRegistry2
{
    public static CityTaskFactory obtain(Observer lifecycle, FragmentActivity activity)
    {
        CityTaskFactory viewModel = (CityTaskFactory) GuideDataUtils.obtain(CityTaskFactory.class, activity);
        // The cast requires liveData to be a ScopedViewModel, the type create returns.
        ScopedViewModel data = (ScopedViewModel) viewModel.liveData;
        ObserverRegistry2.requireLiveData(data);
        // The observer is bound to the activity as lifecycle owner, so it is removed when the
        // activity is destroyed.
        data.observe(activity,lifecycle);

        return viewModel;
    }

    @Override
    public final LiveData create() {
        return new ScopedViewModel();
    }
}
