package app.refresh2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import viewmodel.ObserverRegistry;

public class RefreshViewModelFactory extends ObserverRegistry {

    public RefreshViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData createModel(Application application) {
        return new RefreshViewModel(application);
    }
}
