package app.cruise.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.BaseViewModelFactory;

public class RouteViewModelFactory extends BaseViewModelFactory {

    public RouteViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Ignores the given application and always returns a new RouteViewModel.
     */
    @Override
    public final LiveData createViewModel(Application application) {
        return new RouteViewModel();
    }
}
