package app.refresh;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.viewmodel.ViewModelFactoryBase;

public class RefreshViewModelFactory extends ViewModelFactoryBase {

    public RefreshViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Every view model built here gets the Application passed to this method.
     */
    @Override
    public final LiveData createViewModel(Application application) {
        return new RefreshViewModel(application);
    }
}
