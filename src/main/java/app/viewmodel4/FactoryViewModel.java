package app.viewmodel4;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.lifecycle.ObserverRegistry;

public class FactoryViewModel extends ObserverRegistry {
    public FactoryViewModel(Application a) {
        super(a);
    }

    @Override
    public final LiveData createModel(Application application) {
        return new EmptyViewModel();
    }
}
