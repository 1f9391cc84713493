package app.refresh2;

import android.app.Application;

import androidx.lifecycle.b0_2;

import viewmodel.ObserverRegistry;

public class RefreshViewModelFactory extends ObserverRegistry {

    public RefreshViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final b0_2 createModel(Application application) {
        return new RefreshViewModel(application);
    }
}
