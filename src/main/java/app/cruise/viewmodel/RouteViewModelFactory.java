package app.cruise.viewmodel;

import android.app.Application;

import androidx.lifecycle.b0_2;

import viewmodel.BaseViewModelFactory;

public class RouteViewModelFactory extends BaseViewModelFactory {

    public RouteViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Ignores the given application and always returns a new RouteViewModel.
     */
    @Override
    public final b0_2 createViewModel(Application application) {
        return new RouteViewModel();
    }
}
