package app.refresh;

import android.app.Application;

import androidx.lifecycle.b0_2;

import app.viewmodel.ViewModelFactoryBase;

public class RefreshViewModelFactory extends ViewModelFactoryBase {

    public RefreshViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Every view model built here gets the Application passed to this method.
     */
    @Override
    public final b0_2 createViewModel(Application application) {
        return new RefreshViewModel(application);
    }
}
