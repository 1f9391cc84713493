package app.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

import app.guide.util.GuideDataUtils;

import observe.ObserverRegistry2;

public class CityTaskFactory extends ObserverRegistry2
{
    /**
     * The data is reset before the new observer is attached for the activity's lifecycle.
     */
    public static CityTaskFactory obtain(Observer lifecycle, FragmentActivity activity)
    {
        CityTaskFactory viewModel = (CityTaskFactory) GuideDataUtils.obtain(CityTaskFactory.class, activity);
        ScopedViewModel data = (ScopedViewModel) viewModel.data;
        ObserverRegistry2.reset(data);
        data.observe(activity,lifecycle);

        return viewModel;
    }

    @Override
    public final LiveData createData() {
        return new ScopedViewModel();
    }
}
